/*
 * Root binding for an rss element; its required channel holds the parsed items.
 */
package com.garritro.core.rss.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="rss", strict=false)
public class XmlRss {
    @Element(name="channel", required=true)
    public XmlChannel channel;
}
