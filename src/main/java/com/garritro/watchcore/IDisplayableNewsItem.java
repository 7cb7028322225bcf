/*
 * Read-only view of a news item. FavoritesActivity turns it into ItemFragment arguments, and
 * IHasDate supplies the date.
 */
package com.garritro.watchcore;

import com.garritro.core.IHasDate;

public interface IDisplayableNewsItem extends IHasDate {
    boolean isPinned();
    String getTitle();
    String getUrl();
    String getSource();
    String getPubDate();
    String getDescription();
    NewsSource getNewsSource();
    String getGuid();
}
