/*
 * Maps article domains to a news source and its icon drawable, and news sources back to that icon.
 * Both maps are filled once by the static block through addNewsSource and never changed
 * afterwards, so the two public lookups only read them. Each lookup needs an exact key match and
 * falls back to a default instead of returning null.
 */
package com.garritro.watchcore;

import androidx.core.util.Pair;

import java.util.HashMap;

public class NewsSourceRepository {
    /**
     * Keyed by bare domain as listed below, e.g. "cnn.com", with each value pairing the source and
     * its drawable ID. It is declared before the static block because static initializers run in
     * textual order, so the map already exists when the block fills it.
     */
    private final static HashMap<String, Pair<NewsSource, Integer>> _domainMap = new HashMap<>();
    /**
     * Reverse map from source to domain and icon. Several domains share one source (msnbc.com and
     * nbcnews.com both give NBC_NEWS), and each later put replaces the earlier value, so this map
     * keeps the last domain registered, e.g. nytimes.com rather than newyorktimes.com for
     * NEW_YORK_TIMES.
     */
    private final static HashMap<NewsSource, Pair<String, Integer>> _newsSourceMap = new HashMap<>();

    static {
        // Runs once, when the class is first used; both maps are empty at that point, so every
        // entry below is added.
        if (_domainMap.isEmpty()) {
            // Domains must be written exactly as callers will pass them, since lookups match keys
            // exactly; a subdomain such as news.bloomberglaw.com needs its own entry.
            addNewsSource("axios.com", NewsSource.AXIOS, R.drawable.axios);
            addNewsSource("abcnews.go.com", NewsSource.ABC_NEWS, R.drawable.abc_news);
            addNewsSource("aljazeera.com", NewsSource.ALJAZEERA, R.drawable.aljazeera);
            addNewsSource("apnews.com", NewsSource.ASSOCIATED_PRESS, R.drawable.associated_press);
            addNewsSource("bbc.com", NewsSource.BBC_NEWS, R.drawable.bbc_news);
            addNewsSource("bloomberg.com", NewsSource.BLOOMBERG, R.drawable.bloomberg);
            addNewsSource("news.bloomberglaw.com", NewsSource.BLOOMBERG_LAW, R.drawable.bloomberg_law);
            addNewsSource("businessinsider.com", NewsSource.BUSINESS_INSIDER, R.drawable.business_insider);
            addNewsSource("boingboing.net", NewsSource.BOINGBOING, R.drawable.boingboing);
            addNewsSource("cbsnews.com", NewsSource.CBS_NEWS, R.drawable.cbs_news);
            addNewsSource("cnn.com", NewsSource.CNN, R.drawable.cnn);
            addNewsSource("cnbc.com", NewsSource.NBC_NEWS, R.drawable.nbc_news);
            addNewsSource("deadline.com", NewsSource.DEADLINE, R.drawable.deadline);
            addNewsSource("factcheck.org", NewsSource.FACTCHECK, R.drawable.factcheck);
            addNewsSource("fivethirtyeight.com", NewsSource.FIVETHIRTYEIGHT, R.drawable.fivethirtyeight);
            addNewsSource("forbes.com", NewsSource.FORBES, R.drawable.forbes);
            addNewsSource("foreignpolicy.com", NewsSource.FOREIGN_POLICY, R.drawable.foreign_policy);
            addNewsSource("foxnews.com", NewsSource.FOX_NEWS, R.drawable.fox_news);
            addNewsSource("foxbusiness.com", NewsSource.FOX_BUSINESS, R.drawable.fox_business);
            addNewsSource("huffingtonpost.com", NewsSource.HUFF_POST, R.drawable.huffpost);
            addNewsSource("thisisinsider.com", NewsSource.INSIDER, R.drawable.insider);
            addNewsSource("marketwatch.com", NewsSource.MARKETWATCH, R.drawable.marketwatch);
            addNewsSource("msnbc.com", NewsSource.NBC_NEWS, R.drawable.nbc_news);
            addNewsSource("nationalreview.com", NewsSource.NATIONAL_REVIEW, R.drawable.national_review);
            addNewsSource("news.com.au", NewsSource.NEWS_COM_AU, R.drawable.news_com_au);
            addNewsSource("newyorker.com", NewsSource.NEW_YORKER, R.drawable.new_yorker);
            addNewsSource("nypost.com", NewsSource.NEW_YORK_POST, R.drawable.new_york_post);
            addNewsSource("newyorktimes.com", NewsSource.NEW_YORK_TIMES, R.drawable.new_york_times);
            addNewsSource("nbcnews.com", NewsSource.NBC_NEWS, R.drawable.nbc_news);
            addNewsSource("npr.org", NewsSource.NPR, R.drawable.npr);
            addNewsSource("nytimes.com", NewsSource.NEW_YORK_TIMES, R.drawable.new_york_times);
            addNewsSource("pbs.org", NewsSource.PBS, R.drawable.pbs);
            addNewsSource("politico.com", NewsSource.POLITICO, R.drawable.politico);
            addNewsSource("politifact.com", NewsSource.POLITIFACT, R.drawable.politifact);
            addNewsSource("realclearpolitics.com", NewsSource.REALCLEARPOLITICS, R.drawable.realclearpolitics);
            addNewsSource("reuters.com", NewsSource.REUTERS, R.drawable.reuters);
            addNewsSource("rollingstone.com", NewsSource.ROLLING_STONE, R.drawable.rolling_stone);
            addNewsSource("salon.com", NewsSource.SALON, R.drawable.salon);
            addNewsSource("sfgate.com", NewsSource.SF_GATE, R.drawable.sfgate);
            addNewsSource("slate.com", NewsSource.SLATE, R.drawable.slate);
            addNewsSource("techcrunch.com", NewsSource.TECHCRUNCH, R.drawable.techcrunch);
            addNewsSource("tmz.com", NewsSource.TMZ, R.drawable.tmz);
            addNewsSource("theatlantic.com", NewsSource.THE_ATLANTIC, R.drawable.the_atlantic);
            addNewsSource("thedailybeast.com", NewsSource.THE_DAILY_BEAST, R.drawable.the_daily_beast);
            addNewsSource("thehill.com", NewsSource.THE_HILL, R.drawable.the_hill);
            addNewsSource("newrepublic.com", NewsSource.THE_NEW_REPUBLIC, R.drawable.the_new_republic);
            addNewsSource("theroot.com", NewsSource.THE_ROOT, R.drawable.the_root);
            addNewsSource("theverge.com", NewsSource.THE_VERGE, R.drawable.the_verge);
            addNewsSource("time.com", NewsSource.TIME, R.drawable.time);
            addNewsSource("usatoday.com", NewsSource.USA_TODAY, R.drawable.usa_today);
            addNewsSource("theguardian.com", NewsSource.THE_GUARDIAN, R.drawable.the_guardian);
            addNewsSource("vanityfair.com", NewsSource.VANITY_FAIR, R.drawable.vanity_fair);
            addNewsSource("vox.com", NewsSource.VOX, R.drawable.vox);
            addNewsSource("washingtonexaminer.com", NewsSource.WASHINGTON_EXAMINER, R.drawable.washington_examiner);
            addNewsSource("washingtonpost.com", NewsSource.WASHINGTON_POST, R.drawable.the_washington_post);
            addNewsSource("wired.com", NewsSource.WIRED, R.drawable.wired);
            addNewsSource("wsj.com", NewsSource.WALL_STREET_JOURNAL, R.drawable.wsj);
        }
    }

    /**
     * Writes the same source and icon into both maps so they agree; a repeated domain or source
     * overwrites the earlier entry for that key.
     */
    private static void addNewsSource(String domain, NewsSource newsSource, int iconResId) {
        _domainMap.put(domain, new Pair<>(newsSource, iconResId));
        _newsSourceMap.put(newsSource, new Pair<>(domain, iconResId));
    }

    public static NewsSource getNewsSourceFromDomain(String domain) {
        if (_domainMap.containsKey(domain)) {
            return _domainMap.get(domain).first;
        }

        return NewsSource.DEFAULT;
    }

    /**
     * Returns the icon drawable ID for a registered source. NewsSource.DEFAULT is never registered
     * here, so it gets the default story icon, as does any other unlisted source.
     */
    public static int getBitmapIdFromNewsSource(NewsSource newsSource) {
        if (_newsSourceMap.containsKey(newsSource)) {
            return _newsSourceMap.get(newsSource).second;
        }

        return ApplicationIconRepository.DefaultNewStoryIconResId;
    }
}
