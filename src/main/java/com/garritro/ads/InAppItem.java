/*
 * Holds one item's sale text, its fetched display price, whether it is owned and when it may be
 * offered. shouldDisplayForSale combines these: an owned item is always shown, an unowned one only
 * if it is enabled and DateUtilities says the current time falls in its show window.
 */
package com.garritro.ads;

import com.garritro.core.DateUtilities;

import java.util.Date;

public class InAppItem
{
	private String mProductId;
	/**
	 * Starts empty and changes only through setDisplayPrice.
	 */
	private String mDisplayPrice = "";
	private String mName;
	private String mDescription;
	private String mPurchaseMessage;
	private String mPreferencesKey;
	private boolean mIsPurchased;
	private String mLinkHtml;
	private String mLinkUrl;

	/**
	 * Items start enabled with no show dates.
	 */
	private boolean mIsEnabled = true;
	private Date mShowStartDate = null;
	private Date mShowEndDate = null;
	
	/**
	 * Leaves the link HTML and URL null.
	 */
	public InAppItem(
		String productId, String name, String description, 
		String purchaseMessage, String preferencesKey, boolean isPurchased)
	{
		this(productId, name, description, 
			purchaseMessage, preferencesKey, isPurchased, null, null);
	}

	public InAppItem(
		String productId, String name, String description, 
		String purchaseMessage, String preferencesKey, boolean isPurchased,
		String linkHtml, String linkUrl)
	{
		mProductId = productId;
		mName = name;
		mDescription = description;
		mPurchaseMessage = purchaseMessage;
		mPreferencesKey = preferencesKey;
		mIsPurchased = isPurchased;
		mLinkHtml = linkHtml;
		mLinkUrl = linkUrl;
	}

	public String getProductId() { return mProductId; }
	public String getName() { return mName; }
	public String getDescription() { return mDescription; }
	public String getLinkHtml() { return mLinkHtml; }
	public String getLinkUrl() { return mLinkUrl; }
	public String getDisplayPrice() { return mDisplayPrice; }
	public void setDisplayPrice(String value) { mDisplayPrice = value; }
	public String getPurchaseMessage() { return mPurchaseMessage; }
	public String getPreferencesKey() { return mPreferencesKey; }

	public boolean getIsPurchased() { return mIsPurchased; }
	/**
	 * Purchase state is set by two methods without arguments rather than a boolean setter.
	 */
	public void setIsPurchased() { mIsPurchased = true; }
	public void setIsNotPurchased() { mIsPurchased = false; }

	public void setIsEnabled(boolean isEnabled) { mIsEnabled = isEnabled; }
	public void setShowStartDate(Date value) { mShowStartDate = value; }
	public void setShowEndDate(Date value) { mShowEndDate = value; }
	
	public boolean isInShowDateWindow()
	{
		// Null start or end dates go to DateUtilities unchanged, which decides what an open end
		// means.
		return DateUtilities.isInShowDateWindow(mShowStartDate, mShowEndDate);
	}

	public boolean shouldDisplayForSale()
	{
		// If it's purchased, we should show it always so the user has a link
		// to the purchased item.
		// If it's not purchased, we should only show it if it's enabled
		// and it's in it's show dates.
		if (mIsPurchased) {
			return true;
		}

		// Example: unowned and disabled gives false even inside the window; unowned and enabled
		// depends on the window alone.
		if (!mIsEnabled) {
			return false;
		}
		
		return isInShowDateWindow();
	}
}
