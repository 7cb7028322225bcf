/*
 * Builds a plain-text changelog from the version entries a subclass supplies, with the level
 * controlling both whether version headers appear and how they are formatted.
 */
package com.garritro.core;

public abstract class ChangelogBase implements IChangelog {

    /**
     * Throws unless a subclass overrides it, so getChangelog cannot be used on a subclass that
     * does not supply items.
     */
    protected Iterable<VersionChangelog> getChangelogItems() { throw new NotImplementedException(); }

    @Override
    public String getChangelog(int level)
    {
        // Levels above 4 are rejected, while 0 or a negative level gives only the bullet lines,
        // with no version headers and no blank lines.
        final int MAX_LEVEL = 4;

        if (level > MAX_LEVEL)
        {
            throw new UnsupportedOperationException();
        }

        StringBuilder changelog = new StringBuilder();
        boolean first = true;

        for (VersionChangelog changelogVersion : getChangelogItems())
        {
            // Puts a blank line before every version except the first, so with headers two
            // versions come out as "v<a>", "- x", "", "v<b>", "- y".
            if (level > 0)
            {
                if (!first) {
                    changelog.append('\n');
                }
                else
                {
                    first = false;
                }
            }

            if (level > 0)
            {
                changelog.append('v').append(changelogVersion.getVersion().toDisplayString(level)).append('\n');
            }
            for (String changelogItem : changelogVersion.getChanges())
            {
                changelog.append("- ").append(changelogItem).append('\n');
            }
        }

        return changelog.toString();
    }
}
