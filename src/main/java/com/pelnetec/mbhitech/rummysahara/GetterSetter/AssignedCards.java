/*
 * A card as three public strings; suit_id carries its numeric rank.
 */
package com.pelnetec.mbhitech.rummysahara.GetterSetter;

public class AssignedCards {
    public String suit_id, name, suit;
}
