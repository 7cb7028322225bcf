/*
 * Shows one news item as a card. newInstance packs the item into fragment arguments, onCreate
 * unpacks them into fields, and onCreateView builds the title, source, date, news-source logo, pin
 * overlay and link-type badge. Read and favorite state are kept in Preferences and keyed by guid.
 * Tapping the card opens the link and marks the item read. The overflow popup offers share plus
 * whichever favorite and read actions apply at that moment. markAsRead and markAsUnread restyle
 * the view held in _view, so they work only after onCreateView. The unfavorite listener is a plain
 * field, not an argument, so a fragment the system recreates has none.
 */
package com.garritro.watchcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garritro.core.Utilities;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

public class ItemFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_TITLE = "title";
    private static final String ARG_GUID = "guid";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_LINK = "link";
    private static final String ARG_PUB_DATE = "pubDate";
    /**
     * The enum is stored by its constant name, and onCreate turns it back into the constant with
     * valueOf.
     */
    private static final String ARG_NEWS_SOURCE = "newsSource";
    private static final String ARG_PINNED = "pinned";

    private String mTitle;
    private String mGuid;
    private String mSource;
    private String mLink;
    /**
     * Milliseconds since the epoch, as given by Date.getTime in FavoritesActivity.
     */
    private long mPubDate;
    private NewsSource mNewsSource;
    private boolean mPinned;

    /**
     * Null unless setUnfavoriteListener was called; when it is null, unfavoriting still updates
     * Preferences but nothing removes the card.
     */
    private IUnfavoriteListener _unfavoritedListener = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title       The title of the news item.
     * @param guid        The guid of the news item.
     * @param source      The source of the news item.
     * @param link        The link of the news item.
     * @param pubDate     The pubDate of the news item.
     * @param newsSource  The news source the item came from.
     * @param pinned      Whether the news item is pinned.
     * @return A new instance of fragment ItemFragment.
     */
    public static ItemFragment newInstance(String title, String guid, String source, String link, long pubDate, NewsSource newsSource, boolean pinned) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_GUID, guid);
        args.putString(ARG_SOURCE, source);
        args.putString(ARG_LINK, link);
        args.putLong(ARG_PUB_DATE, pubDate);
        // newsSource must not be null, because name() is called on it.
        args.putString(ARG_NEWS_SOURCE, newsSource.name());
        args.putBoolean(ARG_PINNED, pinned);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUnfavoriteListener(IUnfavoriteListener listener) {
        _unfavoritedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mGuid = getArguments().getString(ARG_GUID);
            mSource = getArguments().getString(ARG_SOURCE);
            mLink = getArguments().getString(ARG_LINK);
            mPubDate = getArguments().getLong(ARG_PUB_DATE);
            // valueOf reverses the name() call in newInstance; a stored name that matches no
            // constant throws IllegalArgumentException.
            mNewsSource = NewsSource.valueOf(getArguments().getString(ARG_NEWS_SOURCE));
            mPinned = getArguments().getBoolean(ARG_PINNED);
        }
    }

    /**
     * Kept so the click handlers and markAsRead and markAsUnread can reach the child views after
     * onCreateView has returned.
     */
    private View _view;

    /**
     * A plain prefix test: both scheme and host must match exactly, so an https link to the same
     * host gives false.
     */
    private boolean isPocketCastsUrl(String url) {
        return url.startsWith("http://pca.st/");
    }

    /**
     * Accepts either of the two hosts, over https only.
     */
    private boolean isYouTubeUrl(String url) {
        return url.startsWith("https://www.youtube.com/") || url.startsWith("https://youtu.be/");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        _view = view;

        View pinOverlayView = view.findViewById(R.id.item_fragment_pin_overlay);
        // GONE takes the pin overlay out of the layout entirely when the item is not pinned.
        pinOverlayView.setVisibility(mPinned ? View.VISIBLE : View.GONE);

        View typeOverlayView = view.findViewById(R.id.item_fragment_type_overlay);
        ImageView typeOverlayImageView = view.findViewById(R.id.item_fragment_type_overlay_image);
        // The link alone decides the badge. The checks run in order, the first match sets the
        // icon, and any other link hides the badge.
        if (isPocketCastsUrl(mLink)) {
            typeOverlayView.setVisibility(View.VISIBLE);
            typeOverlayImageView.setImageResource(R.drawable.pocketcasts);
        } else if (isYouTubeUrl(mLink)) {
            typeOverlayView.setVisibility(View.VISIBLE);
            typeOverlayImageView.setImageResource(R.drawable.youtube);
        } else {
            typeOverlayView.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.item_fragment_title)).setText(mTitle);
        ((TextView) view.findViewById(R.id.item_fragment_source)).setText(mSource);
        ((TextView) view.findViewById(R.id.item_fragment_date)).setText(NewsItem.convertDate(new Date(mPubDate)));

        // One listener is shared by the logo and the main content, so tapping either opens the
        // link.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLink)));
                    // This runs only if startActivity did not throw. A link that no app can open
                    // therefore shows the snackbar and leaves the item unread.
                    markAsRead(true);
                } catch (Exception ex) {
                    Snackbar.make(_view, "Error opening news item", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        };

        view.findViewById(R.id.item_fragment_image).setOnClickListener(clickListener);
        view.findViewById(R.id.item_fragment_main_content).setOnClickListener(clickListener);
        view.findViewById(R.id.item_fragment_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(getActivity(), view.findViewById(R.id.item_fragment_menu));
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());

                // For each pair of actions, the one that does not apply is hidden. Preferences is
                // read when the popup opens, so changes made since the view was built are taken
                // into account.
                if (Preferences.getInstance().isRead(mGuid)) {
                    popup.getMenu().findItem(R.id.action_markAsRead).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.action_markAsUnread).setVisible(false);
                }

                if (Preferences.getInstance().isFavorited(mGuid)) {
                    popup.getMenu().findItem(R.id.action_favorite).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.action_unfavorite).setVisible(false);
                }

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every click is reported as handled, including ids that
                        // onFragmentMenuItemClicked ignores.
                        ItemFragment.this.onFragmentMenuItemClicked(item.getItemId());
                        return true;
                    }
                });
                //displaying the popup
                Utilities.setForceShowIcon(popup);
                popup.show();
            }
        });

        // Passing false only restyles the card to match the stored state; nothing is written back
        // to Preferences.
        if (Preferences.getInstance().isRead(mGuid)) {
            markAsRead(false);
        } else {
            markAsUnread(false);
        }

        ImageView imageView = view.findViewById(R.id.item_fragment_image);

        // The logo comes from a bundled resource chosen by news source, not from the feed.
        int resourceId = NewsSourceRepository.getBitmapIdFromNewsSource(mNewsSource);

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
        imageView.setImageBitmap(bitmap);

        ImageView imageReadOverlayView = view.findViewById(R.id.item_fragment_image_read_overlay);
        // Posted, so the image view has been laid out and has its size when the overlay is sized.
        imageView.post(() -> sizeImageViewToBitmap(imageView, imageReadOverlayView, bitmap));
        // The enum's toString is concatenated here, which is the constant's name unless NewsSource
        // overrides it.
        imageView.setContentDescription("Logo for " + mNewsSource);
        return view;
    }

    /**
     * Any item id not listed here does nothing.
     */
    private void onFragmentMenuItemClicked(int itemId) {
        if (itemId == R.id.action_favorite) {
            performFavoriteMenuAction();
        } else if (itemId == R.id.action_unfavorite) {
            performUnfavoriteMenuAction();
        } else if (itemId == R.id.action_share) {
            performShareMenuAction();
        } else if (itemId == R.id.action_markAsRead) {
            markAsRead(true);
        } else if (itemId == R.id.action_markAsUnread) {
            markAsUnread(true);
        }
    }

    private void performFavoriteMenuAction() {
        // Only the fields this fragment holds are available, so the favorite is rebuilt from them
        // rather than taken from the original item. The card's look does not change; the popup
        // offers Unfavorite the next time it opens.
        Preferences.getInstance().addFavorite(new NewsItem(mGuid, mTitle, null, mSource, mLink, mNewsSource, new Date(mPubDate), false));
    }

    private void performUnfavoriteMenuAction() {
        // Preferences changes first, so the favorite is removed even when no listener takes the
        // card away.
        Preferences.getInstance().removeFavorite(mGuid);

        if (_unfavoritedListener != null) {
            // In FavoritesActivity this removes this fragment, so it comes last.
            _unfavoritedListener.OnUnfavorited(this);
        }
    }

    private void performShareMenuAction() {
        try {
            String embeddedUrl = null;

            try {
                embeddedUrl = GoogleNewsRssUtilities.getEmbeddedUrl(mLink);
            } catch (StringIndexOutOfBoundsException ex) {
                Log.e(ItemFragment.class.getSimpleName(), ex.getMessage());
            }

            String link = mLink;

            if (!Utilities.isNullOrEmpty(embeddedUrl)) {
                link = embeddedUrl;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            shareIntent.setType("text/plain");
            // A chooser is shown every time rather than a default share target.
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception ex) {
            Snackbar.make(_view, "Error sharing news item", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Scales the logo's bitmap to the image view along its longer side and pins the read overlay
     * to that size. A bitmap taller than it is wide uses the view's height, otherwise its width: a
     * 200x100 bitmap in a view 300 wide gives scale 1.5 and an overlay of 300x150, and a 100x200
     * bitmap in a view 120 tall gives 0.6 and 60x120. In the first case actualImageViewWidth holds
     * the height. Before layout the view size is 0, which would make the overlay 0x0.
     */
    private void sizeImageViewToBitmap(ImageView imageView, ImageView imageReadOverlay, Bitmap bitmap) {
        // ImageView applies setMaxWidth and setMaxHeight only while adjustViewBounds is true.
        imageReadOverlay.setAdjustViewBounds(true);
        double scale;
        double actualImageViewWidth;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapHeight > bitmapWidth) {
            actualImageViewWidth = imageView.getHeight();
            scale = actualImageViewWidth / bitmapHeight;
        } else {
            actualImageViewWidth = imageView.getWidth();
            scale = actualImageViewWidth / bitmapWidth;
        }

        // Rounding keeps the result as close as possible, e.g. 101 x 1.5 = 151.5 becomes 152.
        int newBmWidth = (int)Math.round(bitmapWidth * scale);
        imageReadOverlay.setMinimumWidth(newBmWidth);
        imageReadOverlay.setMaxWidth(newBmWidth);

        int newBmHeight = (int)Math.round(bitmapHeight * scale);
        imageReadOverlay.setMinimumHeight(newBmHeight);
        imageReadOverlay.setMaxHeight(newBmHeight);
    }

    /**
     * True records the guid as read; false is used when the view is built and only restyles it to
     * match the stored state.
     */
    private void markAsRead(boolean canChangePreferences) {
        if (canChangePreferences) {
            Preferences.getInstance().markRead(mGuid);
        }

        TextView titleTextView = _view.findViewById(R.id.item_fragment_title);
        // The title is set again as plain HTML, which drops the bold that markAsUnread adds; HTML
        // entities in the title are rendered.
        titleTextView.setText(Html.fromHtml(mTitle));
        int color = Colors.getColor(Colors.COLOR_LIGHT_GRAY, getResources());
        titleTextView.setTextColor(color);
        ((TextView) _view.findViewById(R.id.item_fragment_source)).setTextColor(color);
        ((TextView) _view.findViewById(R.id.item_fragment_date)).setTextColor(color);

        // The read overlay appears only over a visible logo.
        if (_view.findViewById(R.id.item_fragment_image).getVisibility() == View.VISIBLE) {
            _view.findViewById(R.id.item_fragment_image_read_overlay).setVisibility(View.VISIBLE);
        }
    }

    private void markAsUnread(boolean canChangePreferences) {
        if (canChangePreferences) {
            Preferences.getInstance().markUnread(mGuid);
        }

        int almostBlack = Colors.getColor(Colors.COLOR_ALMOST_BLACK, getResources());
        int gray = Colors.getColor(Colors.COLOR_GRAY, getResources());
        TextView titleTextView = _view.findViewById(R.id.item_fragment_title);
        // Unread titles are wrapped in b tags and parsed as HTML to make them bold.
        titleTextView.setText(Html.fromHtml("<b>" + mTitle + "</b>"));
        titleTextView.setTextColor(almostBlack);
        ((TextView) _view.findViewById(R.id.item_fragment_source)).setTextColor(almostBlack);
        ((TextView) _view.findViewById(R.id.item_fragment_date)).setTextColor(gray);
        // Unlike markAsRead, this hides the overlay without checking whether the logo is visible.
        _view.findViewById(R.id.item_fragment_image_read_overlay).setVisibility(View.INVISIBLE);
    }
}
