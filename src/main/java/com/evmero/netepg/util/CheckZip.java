/*
 * Accepts a postal code string when it matches either a five-digit US form or a six-character
 * Canadian letter-digit pattern. checkZip tries the US check first and falls back to the Canadian
 * check only when that fails. Each check logs its input, rejects null or empty text, and then
 * tests characters position by position, returning false at the first mismatch. Only the Canadian
 * check trims and upper-cases its input, so whitespace and lowercase are tolerated there but not
 * in the US check.
 */
package com.evmero.netepg.util;

import android.text.TextUtils;

public class CheckZip {

    /**
     * True when either check accepts. For example, "90210" passes the US check directly, while
     * "k1a0b1" fails it (length 6) and is then accepted by the Canadian check.
     */
    public static boolean checkZip(String inZip)
    {
        boolean res = false;
        // usa zip code
        boolean resUsa = usaZipCodeAppearsValid(inZip);
        if(!resUsa)
        {
            // canada zip code
            boolean resCanada = canadaZipCodeAppearsValid(inZip);
            res = resCanada;
        }
        else
        {
            res = true;
        }
        return res;
    }

    public static boolean usaZipCodeAppearsValid(String inZip)
    {
        MyLogUtils.debug(MyLogUtils.TAG, "CheckZip--usaZipCodeAppearsValid inZip=" + inZip);
        boolean isValid = true;

        if(TextUtils.isEmpty(inZip))
        {
            isValid = false;
            return isValid;
        }

        // No trimming happens here, so " 90210" (length 6) is rejected even though its digits fit.
        if(inZip.length() != 5)
        {
            isValid = false;
            return isValid;
        }
        else
        {
            // Each test compares against the ASCII range '0'..'9', so digits from other scripts
            // are rejected.
            if(!('0'<=inZip.charAt(0) && '9'>=inZip.charAt(0)))
            {
                isValid = false;
                return isValid;
            }
            if(!('0'<=inZip.charAt(1) && '9'>=inZip.charAt(1)))
            {
                isValid = false;
                return isValid;
            }
            if(!('0'<=inZip.charAt(2) && '9'>=inZip.charAt(2)))
            {
                isValid = false;
                return isValid;
            }
            if(!('0'<=inZip.charAt(3) && '9'>=inZip.charAt(3)))
            {
                isValid = false;
                return isValid;
            }
            if(!('0'<=inZip.charAt(4) && '9'>=inZip.charAt(4)))
            {
                isValid = false;
                return isValid;
            }
        }

        return isValid;
    }

    public static boolean canadaZipCodeAppearsValid(String inZip)
    {
        MyLogUtils.debug(MyLogUtils.TAG, "CheckZip--canadaZipCodeAppearsValid inZip=" + inZip);
        boolean isValid = true;
        if(TextUtils.isEmpty(inZip))
        {
            isValid = false;
            return isValid;
        }

        // Normalizing before the length test means " k1a0b1 " trims to six characters and becomes
        // upper case, so it passes. An inner space, as in "K1A 0B1", gives length 7 and fails.
        String fmtZip = inZip.trim().toUpperCase();

        if(fmtZip.length() == 6)
        {

            // Positions 0, 2 and 4 must be letters A-Z, and positions 1, 3 and 5 must be digits.
            if(!('A'<=fmtZip.charAt(0) && 'Z'>=fmtZip.charAt(0)))
            {
                isValid = false;
                return isValid;
            }

            if(!('0'<=fmtZip.charAt(1) && '9'>=fmtZip.charAt(1)))
            {
                isValid = false;
                return isValid;
            }

            if(!('A'<=fmtZip.charAt(2) && 'Z'>=fmtZip.charAt(2)))
            {
                isValid = false;
                return isValid;
            }

            if(!('0'<=fmtZip.charAt(3) && '9'>=fmtZip.charAt(3)))
            {
                isValid = false;
                return isValid;
            }

            if(!('A'<=fmtZip.charAt(4) && 'Z'>=fmtZip.charAt(4)))
            {
                isValid = false;
                return isValid;
            }

            if(!('0'<=fmtZip.charAt(5) && '9'>=fmtZip.charAt(5)))
            {
                isValid = false;
                return isValid;
            }
        }
        else
        {
            isValid = false;
            return isValid;
        }

        return isValid;
    }
}
