/*
 * Simple XML binding for an RSS channel; strict=false skips child elements that have no field
 * here.
 */
package com.garritro.core.rss.xml;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="channel", strict=false)
public class XmlChannel {
    /**
     * Inline means the item elements sit directly inside channel with no wrapper element, and
     * required=true makes parsing fail when the channel has none.
     */
    @ElementList(name="item", inline=true, required=true)
    public ArrayList<XmlItem> items;
}
