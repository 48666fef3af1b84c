/*
 * Static text helpers for the app: class-name trimming, null and empty checks, second counts shown
 * as "s" or "h:mm", quoting, resource lookup with a fallback, capitalization, splitting EPG text
 * into runs that carry a typeface span, and HTML escaping. getFormattedEpgString chooses between
 * plain text and getFormattedAribString. getFormattedAribString walks the text with
 * characterIsInAribFont and hands each run to addStringToCharSequence. The nested HtmlEscape
 * chains single-pass escapers, each of which copies its input into a new buffer and returns a new
 * string.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import com.britevan.eyetv.AribTypefaceSpan;
import com.britevan.eyetv.EyeTVApp;

public class TextUtils {
	static final String TAG = "TEXTUTILS";
	public static final char DEGREE = (char)0xB0;

    /**
     * Returns the part after the last dot, e.g. "a.b.Foo" gives "Foo". With no dot, lastIndexOf
     * gives -1, so dotpos is 0 and the whole name is returned. Nested classes keep the
     * "Outer$Inner" form that getName reports.
     */
    public static String getPureClassName(Object x) {
        //Get the full class name (with package path)
        String fullClassName = x.getClass().getName();
        //trim it to leave the actual class name
        int dotpos = fullClassName.lastIndexOf('.') + 1;
        if (dotpos > 0)
         return fullClassName.substring(dotpos);
       return fullClassName;
    }
	
	/**
	 * True for null as well as for a zero-length string; whitespace-only text counts as non-empty.
	 */
	public static boolean isEmptyString(final String mystring){
	    return mystring==null || mystring.isEmpty();
	}
	
	/**
	 * Below 100 the count is shown as is, e.g. 42 gives "42 s". From 100 up it shows whole hours
	 * and minutes and drops the leftover seconds: 3725 gives 62 minutes, then 1 hour and 62 % 60 =
	 * 2 minutes, so "1:02", while 150 gives "0:02".
	 */
	public static String getFormattedStringFromSeconds( int seconds ){
		String secondStringCalculated;
		  if (seconds < 100) {
			  secondStringCalculated = String.format("%d s", seconds );
		   } else {
			    int minutes = (seconds / 60);
			    int hours = (minutes / 60);
			    minutes = minutes % 60;
			    secondStringCalculated = String.format("%d:%02d", hours, minutes);
		   }
		  return secondStringCalculated; 
	}
	
	/**
	 * Null or empty input gives two double quotes. Otherwise quotes are added unless the text
	 * already starts and ends with a double quote, so abc becomes "abc" and an already quoted
	 * string is returned unchanged.
	 */
	public static String getQuotedString( String string ){
		if( NoNullString(string).length() <= 0 ){
			return "\"\"";
		}
		int lastIndex = string.length()-1;
		if( lastIndex>=0 ){
			if( ( string.charAt(0)=='\"' ) && ( string.charAt(lastIndex)=='\"' ) ){				
			}else{
				string = "\"" + string + "\"";
			}
		}
		return string;
	}
	
	/**
	 * Falls back to defetaulVal only when EyeTVApp has no application context yet; once a context
	 * exists, the resource lookup result is returned and the default is ignored.
	 */
	public static String getStringFromResourceId(int id, String defetaulVal) {
		String string = defetaulVal;
		final Context context = EyeTVApp.getAppContext();
		if( context != null ){
			string = context.getString(id);
		}
		return string;
	}

	/**
	 * Only the first char is upper-cased and the rest is kept as is, e.g. "eyeTV" gives "EyeTV";
	 * null or empty gives "" rather than null.
	 */
	public static String capitalizeString(String string) {
		  if (string !=null && string.length() > 0 ) {
			if ( string.length() == 1 ) {
				return string.toUpperCase();
			}else{
				return string.substring(0, 1).toUpperCase() + string.substring(1);				
			}
		 }else{
		     return "";
		 }
	}
	/**
	 * Appends through android.text.TextUtils.concat, which keeps the spans already on
	 * existingChars. When isArib is set, the new part is first wrapped in a SpannableString that
	 * carries the span from AribTypefaceSpan.getInstance() over its full length.
	 */
	private static CharSequence addStringToCharSequence(String charsToAdd, CharSequence existingChars, boolean isArib){
		TypefaceSpan arib_font = AribTypefaceSpan.getInstance();
		if( isArib ){
			Spannable textToAdd = new SpannableString( charsToAdd );
			// With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the run would take the
			// span, and text appended at its end would not.
			textToAdd.setSpan(arib_font, 0, textToAdd.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);            	 
			return android.text.TextUtils.concat(existingChars,textToAdd);
		}
		return android.text.TextUtils.concat(existingChars,charsToAdd);
	}
	
	public static CharSequence getFormattedAribString(String string){
		CharSequence finalCharSequence = "";
		if( string == null ){
			return null;
		}
		final TypefaceSpan arib_font = AribTypefaceSpan.getInstance();
		if( arib_font == null ){
			return null;
		}
		// Starts as non-ARIB, so a leading plain char causes no flip.
		boolean bLastArib = false;
		String morphText = "";
		for (int i = 0; i < string.length(); i++) {
			char theChar = string.charAt(i);
			// On each change of class, the collected run is flushed before the flag flips. The
			// length check skips the empty run that appears when the first char is already in the
			// font.
			if( characterIsInAribFont(theChar) != bLastArib ){
				if (morphText.length() > 0 ) {
					finalCharSequence = addStringToCharSequence(morphText, finalCharSequence, bLastArib);
					morphText = "";
				}
				bLastArib = !bLastArib;
			}
			morphText += ( theChar );
		}
		// Flushes the final run, which the loop itself never emits.
		if ( morphText.length()>0 ) {
			finalCharSequence = addStringToCharSequence(morphText, finalCharSequence, bLastArib);
		}
		return finalCharSequence;
	}
	
	/**
	 * Null gives "" and a single space is returned unspanned. Other text goes through
	 * getFormattedAribString only when PlayerUtils.usesAribCharacterCoding() is true, and that
	 * path returns null if no span instance exists.
	 */
	public static CharSequence getFormattedEpgString(String string){
		if( string != null ){
			if( string.equals(" ") ){
				return " ";
			}
			if( PlayerUtils.usesAribCharacterCoding() ){
				return getFormattedAribString(string);
			}
			return string;
		}
		return "";		
	}
	
	public static String NoNullString(String string)
	{
		return (string == null ) ? "" : string;
	}
	/**
	 * HTML escapers, each of which maps null to "". escape runs escapeSpecial first so that its &
	 * replacement does not hit the "&lt;", "&gt;" and "&quot;" that escapeTags adds. It runs
	 * escapeBr last so its "<br/>" is not itself turned into entities.
	 */
	public static class HtmlEscape 
	{
		
	    /**
	     * Same chain as escape but without escapeBr, so \n and \r are kept.
	     */
	    public static String escapeTextArea( String content ){
	    	return escapeTags( escapeSpecial( content ) );
	    }
	    public static String escape( String content ){
	    	return escapeBr( escapeTags( escapeSpecial( content ) ) );
	    }

	    /**
	     * Only the double quote, < and > are replaced; single quotes pass through, and & is left
	     * to escapeSpecial.
	     */
	    public static String escapeTags( String content ){
	    	if( content == null ){
	    		return "";
	    	}
	    	
	    	StringBuffer buffer = new StringBuffer("");
			boolean replaced = false;
			char[] chars = content.toCharArray();
						
			for (int i = 0; i < chars.length; i++) {
				
				replaced = false;
				switch (chars[i]) {
					case '\"':
						replaced = true;
						buffer.append("&quot;");
						break;
						
					case '<':						
						replaced = true;
						buffer.append("&lt;");
						break;
						
					case '>':
						replaced = true;
						buffer.append("&gt;");
						break;
											
					default:
						break;
				}
				
				if (!replaced) {
					buffer.append(chars[i]);
				}			
			}			
			return buffer.toString();		    	
	    }
	    
	    /**
	     * Each \n becomes "<br/>" and each \r is dropped, so a "\r\n" pair yields a single break.
	     */
	    public static String escapeBr( String content ){
	    	if( content == null ){
	    		return "";
	    	}
	    	
	    	StringBuffer buffer = new StringBuffer("");
			boolean replaced = false;
			char[] chars = content.toCharArray();
						
			for (int i = 0; i < chars.length; i++) {
				
				replaced = false;
				switch (chars[i]) {
					case '\n':
						replaced = true;
						buffer.append("<br/>");
						break;
												
					case '\r':						
						replaced = true;
						break;
											
					default:
						break;
				}
				
				if (!replaced) {
					buffer.append(chars[i]);
				}			
			}			
			return buffer.toString();		    	
	    }
		    
	    /**
	     * Lower-case hex digits, indexed by nibble value, for the numeric entities written below.
	     */
	    private static char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		/**
		 * Replaces & and each listed Latin-1 char with its named entity. Any other char above 0x7F
		 * becomes a four-digit hex entity, e.g. 0xB0 gives "&#x00b0;". ASCII other than & is
		 * copied unchanged.
		 */
		public static String escapeSpecial( String content ) 
		{
			if( content == null ){
				return "";
			}
			
			StringBuffer buffer = new StringBuffer("");
			boolean replaced = false;
		    char[] chars = content.toCharArray();
			
			for (int i = 0; i < chars.length; i++) {
				
				replaced = false;
				switch (chars[i]) {
				case '&':
					replaced = true;
					buffer.append("&amp;");
					break;
					
				case '¢':
					replaced = true;
					buffer.append("&cent;");
					break;
					
				case 'À':
					replaced = true;
					buffer.append("&Agrave;");
					break;
					
				case 'Á':
					replaced = true;
					buffer.append("&Aacute;");
					break;
					
				case 'Â':
					replaced = true;
					buffer.append("&Acirc;");
					break;
					
				case 'Ã':
					replaced = true;
					buffer.append("&Atilde;");
					break;
					
				case 'Ä':
					replaced = true;
					buffer.append("&Auml;");
					break;
					
				case 'Å':
					replaced = true;
					buffer.append("&Aring;");
					break;
					
				case 'Æ':
					replaced = true;
					buffer.append("&AElig;");
					break;
					
				case 'Ç':
					replaced = true;
					buffer.append("&Ccedil;");
					break;
					
				case 'È':
					replaced = true;
					buffer.append("&Egrave;");
					break;
					
				case 'É':
					replaced = true;
					buffer.append("&Eacute;");
					break;
					
				case 'Ê':
					replaced = true;
					buffer.append("&Ecirc;");
					break;
					
				case 'Ë':
					replaced = true;
					buffer.append("&Euml;");
					break;
					
				case 'Ì':
					replaced = true;
					buffer.append("&Igrave;");
					break;
					
				case 'Í':
					replaced = true;
					buffer.append("&Iacute;");
					break;
					
				case 'Î':
					replaced = true;
					buffer.append("&Icirc;");
					break;
					
				case 'Ï':
					replaced = true;
					buffer.append("&Iuml;");
					break;
					
				case 'Ð':
					replaced = true;
					buffer.append("&ETH;");
					break;
					
				case 'Ñ':
					replaced = true;
					buffer.append("&Ntilde;");
					break;
					
				case 'Ò':
					replaced = true;
					buffer.append("&Ograve;");
					break;
					
				case 'Ó':
					replaced = true;
					buffer.append("&Oacute;");
					break;
					
				case 'Ô':
					replaced = true;
					buffer.append("&Ocirc;");
					break;
					
				case 'Õ':
					replaced = true;
					buffer.append("&Otilde;");
					break;
					
				case 'Ö':
					replaced = true;
					buffer.append("&Ouml;");
					break;
					
				case 'Ø':
					replaced = true;
					buffer.append("&Oslash;");
					break;
					
				case 'Ù':
					replaced = true;
					buffer.append("&Ugrave;");
					break;
					
				case 'Ú':
					replaced = true;
					buffer.append("&Uacute;");
					break;
					
				case 'Û':
					replaced = true;
					buffer.append("&Ucirc;");
					break;
					
				case 'Ü':
					replaced = true;
					buffer.append("&Uuml;");
					break;
					
				case 'Ý':
					replaced = true;
					buffer.append("&Yacute;");
					break;
					
				case 'Þ':
					replaced = true;
					buffer.append("&THORN;");
					break;
					
				case 'ß':
					replaced = true;
					buffer.append("&szlig;");
					break;
					
				case 'à':
					replaced = true;
					buffer.append("&agrave;");
					break;
					
				case 'á':
					replaced = true;
					buffer.append("&aacute;");
					break;
					
				case 'â':
					replaced = true;
					buffer.append("&acirc;");
					break;
					
				case 'ã':
					replaced = true;
					buffer.append("&atilde;");
					break;
					
				case 'ä':
					replaced = true;
					buffer.append("&auml;");
					break;
					
				case 'å':
					replaced = true;
					buffer.append("&aring;");
					break;
					
				case 'æ':
					replaced = true;
					buffer.append("&aelig;");
					break;
					
				case 'ç':
					replaced = true;
					buffer.append("&ccedil;");
					break;
					
				case 'è':
					replaced = true;
					buffer.append("&egrave;");
					break;
					
				case 'é':
					replaced = true;
					buffer.append("&eacute;");
					break;
					
				case 'ê':
					replaced = true;
					buffer.append("&ecirc;");
					break;
					
				case 'ë':
					replaced = true;
					buffer.append("&euml;");
					break;
					
				case 'ì':
					replaced = true;
					buffer.append("&igrave;");
					break;
					
				case 'í':
					replaced = true;
					buffer.append("&iacute;");
					break;
					
				case 'î':
					replaced = true;
					buffer.append("&icirc;");
					break;
					
				case 'ï':
					replaced = true;
					buffer.append("&iuml;");
					break;
					
				case 'ð':
					replaced = true;
					buffer.append("&eth;");
					break;
					
				case 'ñ':
					replaced = true;
					buffer.append("&ntilde;");
					break;
					
				case 'ò':
					replaced = true;
					buffer.append("&ograve;");
					break;
					
				case 'ó':
					replaced = true;
					buffer.append("&oacute;");
					break;
					
				case 'ô':
					replaced = true;
					buffer.append("&ocirc;");
					break;
					
				case 'õ':
					replaced = true;
					buffer.append("&otilde;");
					break;
					
				case 'ö':
					replaced = true;
					buffer.append("&ouml;");
					break;
					
				case 'ø':
					replaced = true;
					buffer.append("&oslash;");
					break;
					
				case 'ù':
					replaced = true;
					buffer.append("&ugrave;");
					break;
					
				case 'ú':
					replaced = true;
					buffer.append("&uacute;");
					break;
					
				case 'û':
					replaced = true;
					buffer.append("&ucirc;");
					break;
					
				case 'ü':
					replaced = true;
					buffer.append("&uuml;");
					break;
					
				case 'ý':
					replaced = true;
					buffer.append("&yacute;");
					break;
					
				case 'þ':
					replaced = true;
					buffer.append("&thorn;");
					break;
					
				case 'ÿ':
					replaced = true;
					buffer.append("&yuml;");
					break;
					
				default:
					break;
				}
				
				if (!replaced) {
					// Only non-ASCII chars reach the numeric form; chars up to 0x7F, including < >
					// and ", pass through here for escapeTags to handle.
					if( chars[i] > 0x7F ){
						char theChar = chars[i];
						// Four divisions by 16 cover all 16 bits of a char, lowest nibble first.
						// For example, 0x20AC is written as "&#x20ac;".
						int writeChar0 = theChar % 16; theChar = (char) ( theChar / 16 );
						int writeChar1 = theChar % 16; theChar = (char) ( theChar / 16 );
						int writeChar2 = theChar % 16; theChar = (char) ( theChar / 16 );
						int writeChar3 = theChar % 16; theChar = (char) ( theChar / 16 );
						buffer.append( "&#x" + hex[writeChar3] + hex[writeChar2] + hex[writeChar1] + hex[writeChar0] + ";" );
					}else{
						buffer.append(chars[i]);
					}
				}			
			}			
			return buffer.toString();		
		}
	}
	


    /**
     * True when the char falls in one of the inclusive ranges or equals one of the single values
     * below. getFormattedAribString decides its runs only through this test, so editing this list
     * changes which chars get the span.
     */
    public static boolean characterIsInAribFont(char theChar){
    	final char c = theChar;
    	if (		
    			   (c>='\u00BC' && c<='\u00BE')
    			|| c=='\u203C'
    			|| c=='\u2049'
    			|| (c>='\u2113' && c<='\u215B')
    			|| (c>='\u2160' && c<='\u216B')
    			|| (c>='\u2460' && c<='\u247F')
    			|| (c>='\u2488' && c<='\u2490')
    			|| c=='\u24EB'
    			|| c=='\u24EC'
    			|| c=='\u25B6'
    			|| c=='\u25C0'
    			|| (c>='\u2600' && c<='\u2602')
    			|| c=='\u2660'
    			|| c=='\u2663'
    			|| c=='\u2665'
    			|| c=='\u2666'
    			|| c=='\u266C'
    			|| (c>='\u2776' && c<='\u277F')
    			|| c=='\u3016'
    			|| c=='\u3017'
    			|| c=='\u3036'
    			|| (c>='\u322A' && c<='\u3233')
    			|| (c>='\u3236' && c<='\u3237')
    			|| c=='\u3239'
    			|| (c>='\u3251' && c<='\u325B')
    			|| c=='\u3371'
    			|| (c>='\u337B' && c<='\u337E')
    			|| c=='\u338F'
    			|| c=='\u3390'
    			|| c=='\u339D'
    			|| c=='\u339E'
    			|| (c>='\u33A0' && c<='\u33A2')
    			|| c=='\u33A4'
    			|| c=='\u33A5'
    			|| c=='\u33CA'
    			|| (c>='\uE0C9' && c<='\uE0CE')
    			|| (c>='\uE0D0' && c<='\uE0D3')
    			|| c=='\uE0D8'
    			|| c=='\uE0D9'
    			|| (c>='\uE0DC' && c<='\uE0F0')
    			|| (c>='\uE0F5' && c<='\uE0FF')
    			|| (c>='\uE180' && c<='\uE19C')
    			|| (c>='\uE1A7' && c<='\uE1D7')
    			|| (c>='\uE285' && c<='\uE2C6')
    			|| (c>='\uE2CA' && c<='\uE2E2')
    			|| (c>='\uE2E5' && c<='\uE2EF')
    			|| (c>='\uE2F1' && c<='\uE2F7')
    			|| (c>='\uE2F9' && c<='\uE2FB')
    			|| (c>='\uE383' && c<='\uE39C')
    			|| c=='\uE3A7'
    			|| c=='\uE3A8'
    		){
    		return true;
    	}
    	return false;
    }
	

}
