package com.garritro.core;

import java.util.Date;

/**
 * Something with a date, which DateUtilities.sortItems orders newest first.
 */
public interface IHasDate {
    Date getDate();
}
