// Stand-in for Google Play billing (anjlab iab v3): a completed purchase's details; the app reads none of them.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
