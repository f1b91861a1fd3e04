/*
 * Declares an empty class with no members.
 */
package dp.client.util;

public class GB2Big5 
{
}
