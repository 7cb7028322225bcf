package com.garritro.watchcore;

import com.garritro.core.Utilities;

public class GoogleNewsRssUtilities {
    /**
     * Retrieves an image source string from the description of a news item.
     * <p/>
     * The format of the input should look like this:
     * -- START DESCRIPTION --
     * <a href="http://news.google.com/news/url?sa=t&amp;fd=R&amp;ct2=us&amp;usg=AFQjCNGqZOYW9GZ3ytHoYASkBSuYA50xbA&amp;clid=081ba058333cf595bbee77e9420ae2ae&amp;cid=52778940045446&amp;ei=QL1tV4bvB8q9iAGFnJR4&amp;url=http://www.nytimes.com/2016/02/09/magazine/how-a-burrito-truck-and-a-native-american-explorer-helped-jerry-brown-reinvent-the-california-missions.html">How a Burrito Truck and a Native American Explorer Helped Jerry Brown Reinvent the California Missions</a>&nbsp;&nbsp;<font color="#6f6f6f">The New York Times</font><br><table><tr><td><a href="http://news.google.com/news/url?sa=t&amp;fd=R&amp;ct2=us&amp;usg=AFQjCNGqZOYW9GZ3ytHoYASkBSuYA50xbA&amp;clid=081ba058333cf595bbee77e9420ae2ae&amp;cid=52778940045446&amp;ei=QL1tV4bvB8q9iAGFnJR4&amp;url=http://www.nytimes.com/2016/02/09/magazine/how-a-burrito-truck-and-a-native-american-explorer-helped-jerry-brown-reinvent-the-california-missions.html"><img src="http://lh6.ggpht.com/Uh39IuF-8C6FwFq1xcVf-POW2qd55EXe479x1bBYV5nH0795zuiN7rZx2g8gu_Nh1m8Y=s200" alt="" border="1" height="114" width="150"></a></td><td>Its original name was the Jose Antonio de Oleguiza Expedition (La Expedicion de Jose Antonio de Oleguiza in Spanish),</td></tr></table><font size="-1"><b><a href="http://news.google.com/news/more?ned=us&amp;ncl=dEUbY0HxKzRpWsMOqhEADRL2bzuBM">All 10 Stories »</a></b></font><br>
     * -- END DESCRIPTION --
     *
     * @param description The description of a news item.
     * @return An image source string from the description of a news item.
     */
    public static final String getImageFromItemDescription(String description) throws StringIndexOutOfBoundsException {
        String imageUrl = null;

        if (!Utilities.isNullOrEmpty(description)) {
            // The length of the img src prefix, which is 10, skips past the opening quote to the
            // first character of the URL.
            int imgTagStart = "<img src=\"".length();
            int imgIndexStart = description.indexOf("<img src=\"");
            if (imgIndexStart != -1) {
                imgIndexStart = imgIndexStart + imgTagStart;
                description = description.substring(imgIndexStart);
                // The URL ends at the next double quote. With no closing quote, indexOf returns -1
                // and substring throws StringIndexOutOfBoundsException, as declared. Only the
                // first img tag is used. Null or empty input returns null.
                int imgIndexEnd = description.indexOf("\"");

                description = description.substring(0, imgIndexEnd);
                imageUrl = description;
            }
        }

        return imageUrl;
    }

    /**
     * Retrieves a source string from the description of a news item.
     * <p/>
     * The format of the input should look like this:
     * -- START DESCRIPTION --
     * <a href="http://news.google.com/news/url?sa=t&amp;fd=R&amp;ct2=us&amp;usg=AFQjCNGqZOYW9GZ3ytHoYASkBSuYA50xbA&amp;clid=081ba058333cf595bbee77e9420ae2ae&amp;cid=52778940045446&amp;ei=QL1tV4bvB8q9iAGFnJR4&amp;url=http%3A%2F%2Fwww.nytimes.com/2016/02/09/magazine/how-a-burrito-truck-and-a-native-american-explorer-helped-jerry-brown-reinvent-the-california-missions.html">How a Burrito Truck and a Native American Explorer Helped Jerry Brown Reinvent the California Missions</a>&nbsp;&nbsp;<font color="#6f6f6f">The New York Times</font><br>...
     * -- END DESCRIPTION --
     *
     * @param description The description of a news item.
     * @return A source string from the description of a news item.
     */
    public static final String getSourceFromItemDescription(String description) throws StringIndexOutOfBoundsException {
        String source = null;

        if (!Utilities.isNullOrEmpty(description)) {
            // The source name is whatever sits between this exact font tag (22 characters) and the
            // next closing font tag. Any other color value is not matched.
            int sourceTagStart = "<font color=\"#6f6f6f\">".length();
            int sourceIndexStart = description.indexOf("<font color=\"#6f6f6f\">");
            if (sourceIndexStart != -1) {
                sourceIndexStart = sourceIndexStart + sourceTagStart;
                description = description.substring(sourceIndexStart);
                // A missing closing tag gives -1, and the next substring throws
                // StringIndexOutOfBoundsException.
                int sourceIndexEnd = description.indexOf("</font>");

                description = description.substring(0, sourceIndexEnd);
                source = description;
            }
        }

        return source;
    }

    public static final String getEmbeddedUrl(String url) {
        String prefix = "http://news.google.com/news/url?";

        if (url.startsWith(prefix)) {
            int startIndex = url.indexOf("url=") + "url=".length();
            return url.substring(startIndex);
        }

        return null;
    }
}
