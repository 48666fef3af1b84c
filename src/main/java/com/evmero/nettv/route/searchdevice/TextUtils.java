/*
 * Small string helpers cover class-name trimming, null-to-empty handling, quoting, capitalising,
 * duration text, app resource lookup and a membership test over fixed character ranges. The nested
 * HtmlEscape class chains three independent passes: entity escaping of special characters,
 * escaping of quote and angle-bracket characters, and newline-to-break conversion. Every helper is
 * static and stateless, so they can be called in any order from any thread; only
 * getStringFromResourceId depends on outside state, the application context.
 */
package com.evmero.nettv.route.searchdevice;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evmero.netstreamairconfig.NetStreamAirApp;

public class TextUtils {
	final static String TAG = "TEXTUTILS";
	public final static char DEGREE = 0x00B0;

	/**
	 * Keeps the text after the last dot of the runtime class name. With no dot, lastIndexOf gives
	 * -1, indexdot becomes 0 and the name is returned whole. A nested class keeps its '$' part,
	 * e.g. "TextUtils$HtmlEscape".
	 */
	public static String getPureClassName(Object object)
	{
		String className = object.getClass().getName();
		int indexdot = className.lastIndexOf('.') + 1;
		if (indexdot > 0)
			className = className.substring(indexdot);

		return className;
	}

	@SuppressLint("NewApi")
	public static boolean isEmptyString( String string )
	{
		return string == null || string.isEmpty();
	}

	/**
	 * Values below 100 print as seconds ("42 s"); larger ones print as hours and zero-padded
	 * minutes, dropping leftover seconds. Example: 3725 gives iMins 62, iHours 1, iMins 2, so
	 * "1:02"; 150 gives "0:02".
	 */
	public static String getFormattedStringFromSeconds(int iSeconds) {
		String str;
		if (iSeconds < 100) {
			str = String.format("%d s", iSeconds);
		} else {
			int iMins = iSeconds / 60;
			int iHours = iMins / 60;
			iMins = iMins % 60;
			str = String.format("%d:%02d", iHours, iMins);
		}
		return str;
	}

	/**
	 * Null or empty input yields a pair of quotes. Otherwise quotes are added unless the string
	 * already starts and ends with '"'; a lone '"' counts as both and is returned unchanged.
	 */
	public static String getQuotedString( String string ) {
		if (NoNullString(string).length() <= 0 )	return "\"\"";
		int len = string.length() -1;
		if (len >= 0) {
			if ((string.charAt(0) != '"') || (string.charAt(len) != '"'))
				return "\"" + string + "\"";
			}
		return string;
	}

	/**
	 * sDefault is returned only when the application context is null; with a context, an unknown
	 * id makes Android's getString throw rather than fall back.
	 */
	public static String getStringFromResourceId(int idRessource, String sDefault) {
		String str = sDefault;
		Context context = NetStreamAirApp.getAppContext();
		if (context != null) {
			str = context.getString(idRessource);
		}
		return str;
	}

	/**
	 * Only the first character is upper-cased and the rest is kept as is, e.g. "hELLO" becomes
	 * "HELLO"; null and empty both give "".
	 */
	public static String capitalizeString(String string) {
		if (string == null || string.length() <= 0) {
			return "";
		}
		if (string.length() == 1) {
			return string.toUpperCase();
		}

		return string.substring(0, 1).toUpperCase() + string.substring(1);
	}

	public static String NoNullString(String s) {
		if (s != null) {
			return s;
		}
		return "";
	}
        /**
         * && binds tighter than ||, so each lower/upper pair forms one inclusive range; the result
         * is true when c falls in any listed range or equals any single listed value.
         */
        public static boolean characterIsInAribFont(char c) {
                return c >= '\u00bc' && c <= '\u00be'
                    || c == '\u203c'
                    || c == '\u2049'
                    || c >= '\u2113' && c <= '\u215b'
                    || c >= '\u2160' && c <= '\u216b'

                    || c >= '\u2460' && c <= '\u247f'
                    || c >= '\u2488' && c <= '\u2490'
                    || c == '\u24eb'
                    || c == '\u24ec'

                    || c == '\u25b6'
                    || c == '\u25c0'
                    || c >= '\u2600' && c <= '\u2602'

                    || c == '\u2660'
                    || c == '\u2663'
                    || c == '\u2665'
                    || c == '\u266c'
                    || c == '\u2666'

                    || c >= '\u2776' && c <= '\u277f'

                    || c == '\u3016'
                    || c == '\u3017'

                    || c == '\u3036'

                    || c >= '\u322a' && c <= '\u3233'
                    || c >= '\u3236' && c <= '\u3237'
                    || c == '\u3239'
                    || c >= '\u3251' && c <= '\u325b'

                    || c == '\u3371'
                    || c >= '\u337b' && c <= '\u337e'
                    || c == '\u338f'
                    || c == '\u3390'
                    || c == '\u339d'
                    || c == '\u339e'
                    || c >= '\u33a0' && c <= '\u33a2'
                    || c == '\u33a4'
                    || c == '\u33a5'
                    || c == '\u33ca'

                    || c >= '\ue0c9' && c <= '\ue0ce'

                    || c >= '\ue0d0' && c <= '\ue0d3'
                    || c == '\ue0d8'
                    || c == '\ue0d9'

                    || c >= '\ue0dc' && c <= '\ue0f0'
                    || c >= '\ue0f5' && c <= '\ue0ff'
                    || c >= '\ue180' && c <= '\ue19c'
                    || c >= '\ue1a7' && c <= '\ue1d7'
                    || c >= '\ue285' && c <= '\ue2c6'
                    || c >= '\ue2ca' && c <= '\ue2e2'
                    || c >= '\ue2e5' && c <= '\ue2ef'
                    || c >= '\ue2f1' && c <= '\ue2f7'
                    || c >= '\ue2f9' && c <= '\ue2fb'
                    || c >= '\ue383' && c <= '\ue39c'
                    || c == '\ue3a7'
                    || c == '\ue3a8'
                    ;
        }

	/**
	 * This class contains static helper methods to perform Html escaping on
	 * strings.
	 */
	public static class HtmlEscape {
		/**
		 * Lower-case hex digits indexed by nibble value, used to build numeric character
		 * references.
		 */
		private static char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7',
		        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		/**
		 * Same as escape but leaves line breaks as they are, so multi-line text keeps its
		 * newlines.
		 */
		public static String escapeTextArea(String s) {
			return escapeTags(escapeSpecial(s));
		}

		/**
		 * escapeSpecial must run first: it rewrites '&' to "&amp;", and running it after
		 * escapeTags would turn "&lt;" into "&amp;lt;".
		 */
		public static String escape(String s) {
			return escapeBr(escapeTags(escapeSpecial(s)));
		}

		/**
		 * Replaces '"', '<' and '>' with entities and copies every other character; null gives "".
		 */
		public static String escapeTags(String s) {
			if (s == null) {
				return "";
			}

			boolean replaced = false;
			StringBuffer rslt = new StringBuffer("");
			for (int i = 0, j = 0, l = (s.toCharArray()).length; i < l; i++, j++) {
				replaced = true;

				switch (s.toCharArray()[j]) {
				case '"':
					rslt.append("&quot;");
					break;
				case '<':
					rslt.append("&lt;");
					break;
				case '>':
					rslt.append("&gt;");
					break;
				default:
					replaced = false;
					break;
				}
				if (!replaced) {
					rslt.append((s.toCharArray())[j]);
				}
			}
			return rslt.toString();
		}

		/**
		 * '\n' becomes "<br/>" and '\r' is dropped, so "a\r\nb" becomes "a<br/>b".
		 */
		public static String escapeBr(String s) {
			if (s == null) {
				return "";
			}

			boolean replaced = false;
			StringBuffer rslt = new StringBuffer("");
			for (int i = 0, j = 0, l = (s.toCharArray()).length; i < l; i++, j++) {
				replaced = true;

				switch (s.toCharArray()[j]) {
				case '\n':
					rslt.append("<br/>");
					break;
				case '\r':
					break;
				default:
					replaced = false;
				}
				if (!replaced) {
					rslt.append((s.toCharArray())[j]);
				}
			}
			return rslt.toString();
		}

		/**
		 * '&' and the listed Latin-1 letters get named entities; any other character above 127
		 * becomes a four-digit hex reference, and ASCII passes through. Example: '×' (0xD7 = 215)
		 * is not listed, giving H0 = 7, H1 = 13, H2 = H3 = 0, so "&#x00d7;".
		 */
		public static String escapeSpecial(String s) {
			if (s == null) {
				return "";
			}

			boolean replaced = false;
			StringBuffer rslt = new StringBuffer("");
			for (int i = 0, j = 0, l = (s.toCharArray()).length; i < l; i++, j++) {
				replaced = true;

				switch (s.toCharArray()[j]) {
				case '&':
					rslt.append("&amp;");
					break;
				case '¢':
					rslt.append("&cent;");
					break;
				case 'À':
					rslt.append("&Agrave;");
					break;
				case 'Á':
					rslt.append("&Aacute;");
					break;
				case 'Â':
					rslt.append("&Acirc;");
					break;
				case 'Ã':
					rslt.append("&Atilde;");
					break;
				case 'Ä':
					rslt.append("&Auml;");
					break;
				case 'Å':
					rslt.append("&Aring;");
					break;
				case 'Æ':
					rslt.append("&AElig;");
					break;
				case 'Ç':
					rslt.append("&Ccedil;");
					break;
				case 'È':
					rslt.append("&Egrave;");
					break;
				case 'É':
					rslt.append("&Eacute;");
					break;
				case 'Ê':
					rslt.append("&Ecirc;");
					break;
				case 'Ë':
					rslt.append("&Euml;");
					break;
				case 'Ì':
					rslt.append("&Igrave;");
					break;
				case 'Í':
					rslt.append("&Iacute;");
					break;
				case 'Î':
					rslt.append("&Icirc;");
					break;
				case 'Ï':
					rslt.append("&Iuml;");
					break;
				case 'Ð':
					rslt.append("&ETH;");
					break;
				case 'Ñ':
					rslt.append("&Ntilde;");
					break;
				case 'Ò':
					rslt.append("&Ograve;");
					break;
				case 'Ó':
					rslt.append("&Oacute;");
					break;
				case 'Ô':
					rslt.append("&Ocirc;");
					break;
				case 'Õ':
					rslt.append("&Otilde;");
					break;
				case 'Ö':
					rslt.append("&Ouml;");
					break;
				case 'Ø':
					rslt.append("&Oslash;");
					break;
				case 'Ù':
					rslt.append("&Ugrave;");
					break;
				case 'Ú':
					rslt.append("&Uacute;");
					break;
				case 'Û':
					rslt.append("&Ucirc;");
					break;
				case 'Ü':
					rslt.append("&Uuml;");
					break;
				case 'Ý':
					rslt.append("&Yacute;");
					break;
				case 'Þ':
					rslt.append("&THORN;");
					break;
				case 'ß':
					rslt.append("&szlig;");
					break;
				case 'à':
					rslt.append("&agrave;");
					break;
				case 'á':
					rslt.append("&aacute;");
					break;
				case 'â':
					rslt.append("&acirc;");
					break;
				case 'ã':
					rslt.append("&atilde;");
					break;
				case 'ä':
					rslt.append("&auml;");
					break;
				case 'å':
					rslt.append("&aring;");
					break;
				case 'æ':
					rslt.append("&aelig;");
					break;
				case 'ç':
					rslt.append("&ccedil;");
					break;
				case 'è':
					rslt.append("&egrave;");
					break;
				case 'é':
					rslt.append("&eacute;");
					break;
				case 'ê':
					rslt.append("&ecirc;");
					break;
				case 'ë':
					rslt.append("&euml;");
					break;
				case 'ì':
					rslt.append("&igrave;");
					break;
				case 'í':
					rslt.append("&iacute;");
					break;
				case 'î':
					rslt.append("&icirc;");
					break;
				case 'ï':
					rslt.append("&iuml;");
					break;
				case 'ð':
					rslt.append("&eth;");
					break;
				case 'ñ':
					rslt.append("&ntilde;");
					break;
				case 'ò':
					rslt.append("&ograve;");
					break;
				case 'ó':
					rslt.append("&oacute;");
					break;
				case 'ô':
					rslt.append("&ocirc;");
					break;
				case 'õ':
					rslt.append("&otilde;");
					break;
				case 'ö':
					rslt.append("&ouml;");
					break;
				case 'ø':
					rslt.append("&oslash;");
					break;
				case 'ù':
					rslt.append("&ugrave;");
					break;
				case 'ú':
					rslt.append("&uacute;");
					break;
				case 'û':
					rslt.append("&ucirc;");
					break;
				case 'ü':
					rslt.append("&uuml;");
					break;
				case 'ý':
					rslt.append("&yacute;");
					break;
				case 'þ':
					rslt.append("&thorn;");
					break;
				case 'ÿ':
					rslt.append("&yuml;");
					break;
				default:
					replaced = false;
				}
				if (!replaced) {
					// A char is 16 bits, so four base-16 digits always cover it. Example: U+0100
					// gives H0=0, H1=0, H2=1, H3=0, appended as "&#x0100;".
					if ((s.toCharArray())[j] > 127) {
						int H0, H1, H2, H3, v;
						char c = (s.toCharArray())[j];
						v = (int) c;
						H0 = v % 16;
						c = (char) (v / 16);
						v = (int) c;
						H1 = v % 16;
						c = (char) (v / 16);
						v = (int) c;
						H2 = v % 16;
						c = (char) (v / 16);
						v = (int) c;
						H3 = v % 16;
						rslt.append("&#x" + hex[H3] + hex[H2] + hex[H1]
						        + hex[H0] + ";");
					} else {
						rslt.append((s.toCharArray())[j]);
					}
				}
			}
			return rslt.toString();
		}
	}
}
