/*
 * Declares an empty class with no fields or methods.
 */
package dp.client.effect;

public class ShadeColor 
{
}
