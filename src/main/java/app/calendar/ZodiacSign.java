/*
 * Twelve zodiac animals plus SX_None, declared in alphabetical order.
 */
package app.calendar;

public enum ZodiacSign {

	SX_Dog,
	SX_Dragon,
	SX_Horse,
	SX_Monkey,
	SX_None,
	SX_Ox,
	SX_Pig,
	SX_Rabbit,
	SX_Rat,
	SX_Rooster,
	SX_Sheep,
	SX_Snake,
	SX_Tiger;
}
