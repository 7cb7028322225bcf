/*
 * Utility class in the RSS package that declares no members.
 */
package com.garritro.core.rss;

public class RssUtilities
{
}
