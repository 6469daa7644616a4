/*
 * Checks ValidateCard.getGroupStatus. The method takes a group of cards and the name of the cut
 * joker, and returns a kind ("PURE", "IMPURE", "SET", "JOKER" or empty) followed by two flags. In
 * every case shown, the first flag is "1" only for a pure sequence and the second is "1" only for
 * an impure one. Cards carry their rank in suit_id, and printed jokers carry "0".
 */
package com.pelnetec.mbhitech.rummysahara.CommonCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pelnetec.mbhitech.rummysahara.GetterSetter.AssignedCards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValidateCardTest {

    /**
     * Builds a card from its three string fields, setting them directly.
     */
    private static AssignedCards card(String suitId, String name, String suit) {
        AssignedCards card = new AssignedCards();
        card.suit_id = suitId;
        card.name = name;
        card.suit = suit;
        return card;
    }

    /**
     * Passes the cards to the method in the order given, so the tests also cover unsorted groups.
     */
    private static List<String> status(String jokerName, AssignedCards... cards) {
        return ValidateCard.getInstance().getGroupStatus(Arrays.asList(cards), jokerName);
    }

    @Test
    public void sequences() {
        // The cards arrive as 7, 5, 6 and still count as a pure run, so getGroupStatus orders the
        // cards itself.
        assertEquals(Arrays.asList("PURE", "1", "0"),
                status("Two", card("7", "Seven", "Hearts"), card("5", "Five", "Hearts"), card("6", "Six", "Hearts")));
        // the cut joker (a Two) fills the gap between Five and Seven
        assertEquals(Arrays.asList("IMPURE", "0", "1"),
                status("Two", card("5", "Five", "Hearts"), card("2", "Two", "Spades"), card("7", "Seven", "Hearts")));
        // Q K A: the ace counts high, and the caller's ace is back at 1 afterwards
        AssignedCards ace = card("1", "Ace", "Clubs");
        // The ace has rank "1" but must count above the King for Q K A to form a run.
        assertEquals(Arrays.asList("PURE", "1", "0"),
                status("Two", card("12", "Queen", "Clubs"), card("13", "King", "Clubs"), ace));
        // Also checks that the method leaves the caller's ace unchanged once ranking is done.
        assertEquals("1", ace.suit_id);
    }

    @Test
    public void setsAndJokers() {
        // Same rank in three suits is a set, and both flags stay "0".
        assertEquals(Arrays.asList("SET", "0", "0"),
                status("Two", card("9", "Nine", "Hearts"), card("9", "Nine", "Spades"), card("9", "Nine", "Clubs")));
        // a set with a joker standing in for its third card
        assertEquals(Arrays.asList("SET", "0", "0"),
                status("Two", card("9", "Nine", "Hearts"), card("9", "Nine", "Spades"), card("0", "Red Joker", "Joker")));
        // every card a joker: three printed jokers, or three cut jokers of different suits
        assertEquals(Arrays.asList("JOKER", "0", "0"),
                status("Two", card("0", "Black Joker", "Joker"), card("0", "Red Joker", "Joker"), card("0", "Black Joker", "Joker")));
        // With Five as the cut joker, three Fives give SET, whereas three printed jokers give
        // JOKER.
        assertEquals(Arrays.asList("SET", "0", "0"),
                status("Five", card("5", "Five", "Hearts"), card("5", "Five", "Spades"), card("5", "Five", "Clubs")));
        // fewer than three cards, all jokers
        assertEquals(Arrays.asList("JOKER", "0", "0"),
                status("Two", card("2", "Two", "Hearts"), card("0", "Red Joker", "Joker")));
    }

    @Test
    public void groupsThatAreNothing() {
        // A group that is not valid returns an empty kind with both flags "0".
        assertEquals(Arrays.asList("", "0", "0"),
                status("Five", card("2", "Two", "Hearts"), card("9", "Nine", "Spades"), card("13", "King", "Clubs")));
        // same suit but a gap that no joker fills
        assertEquals(Arrays.asList("", "0", "0"),
                status("Five", card("2", "Two", "Hearts"), card("3", "Three", "Hearts"), card("9", "Nine", "Hearts")));
        // Two cards with no joker are not a group, even when their ranks are consecutive.
        assertEquals(Arrays.asList("", "0", "0"),
                status("Five", card("2", "Two", "Hearts"), card("3", "Three", "Hearts")));
    }

    @Test
    public void nonNumericSuitIdThrows() {
        // suit_id is parsed as an integer, so a letter such as "Q" throws NumberFormatException
        // instead of producing a result.
        assertThrows(NumberFormatException.class,
                () -> status("Two", card("Q", "Queen", "Hearts"), card("5", "Five", "Hearts"), card("6", "Six", "Hearts")));
    }
}
