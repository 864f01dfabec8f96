package com.android.sns.sdk.ab.entry;

/**
 * Location of a banner's guide button. Only passed through to the guide strategy.
 */
public class BtnLocEntry {
}
