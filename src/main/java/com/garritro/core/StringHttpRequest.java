/*
 * Turns an HTTP response body into a String for HttpRequest by reading it line by line.
 */
package com.garritro.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringHttpRequest extends HttpRequest<String>
{
    public StringHttpRequest() { super(); }
    public StringHttpRequest(String url) { super(url); }

    @Override
    protected String convertStreamToType(InputStream is, String urlString)
    {
        // No charset is given, so the platform default charset decodes the body.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a '\n', so "a\r\nb" becomes "a\nb\n": line endings become '\n',
                // and a final one is always added.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
           e.printStackTrace();
           // A body cut off mid-read is a failed request, not a shorter text.
           return null;
        } finally {
            try {
                // Closing the reader also closes the stream is.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
