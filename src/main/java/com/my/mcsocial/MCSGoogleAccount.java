/*
 * Returns the names of the Google accounts on the device, using the app context that MCSocial
 * holds; null when that context or the AccountManager is missing, otherwise an array in
 * AccountManager order, empty if there are none.
 */
package com.my.mcsocial;

import android.accounts.Account;
import android.accounts.AccountManager;

public class MCSGoogleAccount
{
    public static String [] getAvailableAccounts()
    {
        if( MCSocial.getAppContext() == null )
            return null;

        AccountManager accountManager = AccountManager.get( MCSocial.getAppContext() );
        if( accountManager == null )
            return null;

        // Read all Google accounts in the AccountManager
        Account [] accounts = accountManager.getAccountsByType("com.google");
        String [] google_accounts = new String[ accounts.length ];

        for( int i = 0; i < google_accounts.length; i++ )
        {
            google_accounts [ i ] = accounts [ i ].name;
        }

        return google_accounts;
    }
}
