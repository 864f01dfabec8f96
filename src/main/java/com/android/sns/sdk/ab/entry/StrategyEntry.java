package com.android.sns.sdk.ab.entry;

/**
 * Strategy config of an advert. No strategy field is read yet: it is only passed through
 * AdvertStrategyBase, where callers give null.
 */
public class StrategyEntry {
}
