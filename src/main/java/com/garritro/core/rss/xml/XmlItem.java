/*
 * Simple XML binding for one RSS item: a missing title or link fails the parse, while a missing
 * guid, description or pubDate leaves that field null.
 */
package com.garritro.core.rss.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="item", strict=false)
public class XmlItem {
    @Element(name="title", required=true)
    public String title;

    @Element(name="link", required=true)
    public String link;

    @Element(name="guid", required=false)
    public String guid;

    @Element(name="description", required=false)
    public String description;

    @Element(name="pubDate", required=false)
    public String pubDate;
}
