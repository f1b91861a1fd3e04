/*
 * Declares an empty class with no members.
 */
package dp.client.util;

public class Package
{
}
