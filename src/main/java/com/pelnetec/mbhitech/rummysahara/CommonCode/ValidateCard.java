/*
 * Classifies a group of rummy cards as a pure or impure sequence, a set, an all-joker group or
 * nothing, and returns that label with two 0/1 flags. getGroupStatus sorts a copy of the cards by
 * numeric suit_id and tests for one suit, repeated values and consecutive values. It falls back to
 * getImpureStatus for sequences whose gaps jokers can fill, retries with aces counted as 14, and
 * finally tests for a set of one name across different suits. Jokers are cards named joker_name,
 * "Black Joker" or "Red Joker", compared case-insensitively. The ace helpers rewrite suit_id on
 * the card objects themselves, so makeA_Card_14 must be followed by makeA_Card_1 to restore them.
 */
package com.pelnetec.mbhitech.rummysahara.CommonCode;

import android.util.Log;

import com.pelnetec.mbhitech.rummysahara.GetterSetter.AssignedCards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ValidateCard {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ValidateCard helper;
    public static ValidateCard getInstance() {
        if (helper == null) {
            helper = new ValidateCard();
        }
        return helper;
    }

    /**
     * Returns a three-element list: the status ("PURE", "IMPURE", "SET", "JOKER" or ""), then the
     * pure flag and the impure flag as "0" or "1". The caller's list is never reordered or
     * shortened, but the ace helpers temporarily rewrite suit_id on its shared card objects.
     */
    public List<String> getGroupStatus(List<AssignedCards> cardsList, String joker_name) {
        List groupDetailList = new ArrayList<String>();
        List list = new ArrayList();
        list.addAll(cardsList);

        List<AssignedCards> mycardsList = new ArrayList<>();
        mycardsList.addAll(cardsList);
        // Sorting by parsed suit_id lets isConsecutive compare neighbours; a non-numeric suit_id
        // makes Integer.parseInt throw NumberFormatException.
        Collections.sort(mycardsList, new Comparator<AssignedCards>() {
            public int compare(AssignedCards o1, AssignedCards o2) {
                return (Integer.parseInt(o1.suit_id) - Integer.parseInt(o2.suit_id));
            }
        });

        Collections.sort(list, new Comparator<AssignedCards>() {
            public int compare(AssignedCards o1, AssignedCards o2) {
                return Integer.parseInt(o1.suit_id) - Integer.parseInt(o2.suit_id);
            }
        });

        System.out.println("**** After sorting id ascending ***");
        for (AssignedCards cards : mycardsList) {
            System.out.println(cards.suit_id);
            System.out.println(cards.name);
        }
        String Status = "PURE";
        int pu = 0;
        int impu = 0;
        // Three or more cards may form a sequence or a set; fewer can only be all jokers or
        // nothing.
        if (mycardsList.size() >= 3) {
            boolean status = isSameSuit(mycardsList);
            // One suit with no repeated suit_id is required for a pure run; e.g. 4, 5, 6 of one
            // suit passes and gives PURE with pu=1.
            if (status == true && isContainDuplicateCard(mycardsList) == false) {
                if (isConsecutive(mycardsList)) {
                    pu = 1;
                    Log.e("GROUP ONE IS-----", "PUREEEEEEEEEEEE");
                } else {
                    // The cards are not consecutive, so see whether jokers can fill the gaps; a ""
                    // result means no joker-based sequence either.
                    Status = getImpureStatus(mycardsList,joker_name);
                    if (Status.equalsIgnoreCase("IMPURE")) {

                        impu = 1;
                    } else {
                        if (isContainAce(mycardsList)) {
                            Log.e("Is Contain Ace", "True");
                            // treat the ace as the highest card
                            List<AssignedCards> tempCardsList = makeA_Card_14(mycardsList);
                            // makeA_Card_14 returns the same list object, so this sort also
                            // reorders mycardsList and moves the ace to the end; e.g. A, Q, K
                            // becomes Q, K, A(14), which is consecutive.
                            Collections.sort(tempCardsList, new Comparator<AssignedCards>() {
                                public int compare(AssignedCards o1, AssignedCards o2) {
                                    return Integer.parseInt(o1.suit_id) - Integer.parseInt(o2.suit_id);
                                }
                            });

                            if (isConsecutive(tempCardsList)) {
                                Status = "PURE";
                                pu = 1;
                                Log.e("GROUP ONE IS-----", "PUREEEEEEEEEEEE");
                            } else {
                                Status = getImpureStatus(tempCardsList,joker_name);
                                Log.e("GROUP ONE IS-----", Status);
                                if (Status.equalsIgnoreCase("IMPURE")) {

                                    impu = 1; //contain Joker
                                }
                            }
                            // Resets each ace's suit_id to "1" on the shared card objects; the
                            // list order stays as sorted, with the ace last.
                            makeA_Card_1(mycardsList);
                        }
                    }
                }
            } else {
                // Mixed suits or a repeated suit_id rule out a pure run, so only a joker-filled
                // sequence is tried.
                Status = getImpureStatus(mycardsList,joker_name);
                if (Status.equalsIgnoreCase("IMPURE")) {

                    impu = 1;
                    //contain Joker
                } else {
                    if (isContainAce(mycardsList)) {
                        // treat the ace as the highest card
                        List<AssignedCards> tempCardsList = makeA_Card_14(mycardsList);


                        Collections.sort(tempCardsList, new Comparator<AssignedCards>() {
                            public int compare(AssignedCards o1, AssignedCards o2) {
                                return Integer.parseInt(o1.suit_id) - Integer.parseInt(o2.suit_id);
                            }
                        });

                        // No consecutive check is made here, because pure was already ruled out by
                        // the suit or duplicate test.
                        Status = getImpureStatus(tempCardsList,joker_name);
                        if (Status.equalsIgnoreCase("IMPURE")) {

                            impu = 1;
                            //contain Joker
                        }
                        makeA_Card_1(mycardsList);
                    }
                }


            }


            // A set holds at most four cards and is tried only when no sequence status was found
            // (Status is "").
            if (mycardsList.size() <= 4) {
                if (Status.equalsIgnoreCase("")) {
                    if (isSameName(mycardsList)) {

                        //all cards having same name
                        if (isDifferentSuit(mycardsList)) {
                            // all cards having the different suites
                            Log.e("GROUP ONE IS-----", "SEEEEEEEET");
                            Status = "SET";
                        }
                    } else {
                        // drop the jokers and check the remaining cards
                        for (int i = 0; i < mycardsList.size(); i++) {
                            if (mycardsList.get(i).name.equalsIgnoreCase(joker_name) || mycardsList.get(i).name.equalsIgnoreCase("Black Joker") || mycardsList.get(i).name.equalsIgnoreCase("Red Joker")) {
                                // Removing at i and stepping i back keeps the next card from being
                                // skipped; this shortens only the local copy, not the caller's
                                // list.
                                mycardsList.remove(i);
                                i--;
                            }
                        }
                        // Every card was a joker, e.g. two printed jokers and the cut joker, so
                        // the group is labelled JOKER.
                        if (mycardsList.size() == 0) {
                            Status = "JOKER";
                        } else {
                            //means atleast one real card present in group
                            if (isSameName(mycardsList)) {
                                // E.g. 7 of spades, 7 of hearts and a joker: once the joker is
                                // dropped, both sevens share a name and differ in suit, giving
                                // SET.
                                if (isDifferentSuit(mycardsList)) {
                                    Log.e("GROUP ONE IS-----", "SEEEEEEEET");
                                    // all cards having the different suites
                                    Status = "SET";
                                }
                            }
                        }

                    }
                }
            }


        } else {
            //user select less than 3 cards
            for (int i = 0; i < mycardsList.size(); i++) {
                if (mycardsList.get(i).name.equalsIgnoreCase(joker_name) || mycardsList.get(i).name.equalsIgnoreCase("Black Joker") || mycardsList.get(i).name.equalsIgnoreCase("Red Joker")) {
                    mycardsList.remove(i);
                    i--;
                }
            }
            // An empty input also ends here and is reported as JOKER.
            if (mycardsList.size() == 0)
                Status = "JOKER";
            else
                Status = "";
        }
        groupDetailList.add(Status);
        // purity flags of the group: "1" if pure, "1" if impure
        groupDetailList.add(String.valueOf(pu));
        groupDetailList.add(String.valueOf(impu));

        return groupDetailList;
    }

    /**
     * Returns "IMPURE" when the real cards, with jokers removed and counted, can form a same-suit
     * run once jokers fill the gaps, and "" otherwise. It expects cardsList already sorted
     * ascending by suit_id, because the gap count walks from the first to the last suit_id.
     */
    public String getImpureStatus(List<AssignedCards> cardsList,String joker_name) {
        List<AssignedCards> list1 = new ArrayList<>();
        list1.addAll(cardsList);
        String Status = "";
        int jokerCount = 0;
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).name.equalsIgnoreCase(joker_name) || list1.get(i).name.equalsIgnoreCase("Black Joker") || list1.get(i).name.equalsIgnoreCase("Red Joker")) {
                list1.remove(i);
                i--;
                jokerCount++;
            }

        }
        Log.e("Temp Card Size ", "" + list1.size());
        if (jokerCount > 0) {
            // One real card plus at least one joker is accepted as impure outright.
            if (list1.size() == 1) {
                Status = "IMPURE";
            } else {
                // With no real card left (every card a joker) the status stays "" and
                // getGroupStatus decides between JOKER and SET.
                if (list1.size() > 1 && isSameSuit(list1) == true && isContainDuplicateCard(list1) == false) {
                    if (isConsecutive(list1)) {
                        Status = "IMPURE";
                    } else {
                        // count the gaps in the sequence that jokers must fill
                        int mid = 0;
                        int diff = 0;
                        // Walks every value from the lowest suit_id to the highest, advancing mid
                        // on each real card and counting each missing value. E.g. 3, 5, 7 gives
                        // diff 2 (values 4 and 6), which is enough when there are two jokers.
                        for (int i = Integer.parseInt(list1.get(0).suit_id); i < Integer.parseInt(list1.get(list1.size() - 1).suit_id); i++) {
                            if (i != Integer.parseInt(list1.get(mid).suit_id)) {
                                diff++;
                            } else {
                                mid++;
                            }
                        }
                        Log.e("Joker Count", "Joker Count" + jokerCount);
                        Log.e("Missing Count", "Missing Count" + diff);
                        // With the ace counted as 1 there are too many gaps. If the run ends at 13
                        // and holds exactly one ace, the ace is dropped and the remaining cards
                        // must be consecutive. E.g. A, Q, K plus one joker counts 10 gaps, but Q,
                        // K are consecutive, so the result is IMPURE.
                        if (diff > jokerCount) {
                            String last = list1.get(list1.size() - 1).suit_id;
                            int Acount = 0;
                            int index = -1;
                            for (int i = 0; i < list1.size(); i++) {
                                if (list1.get(i).name.equalsIgnoreCase("Ace")) {
                                    Acount++;
                                    index = i;
                                }
                            }
                            if (last.equalsIgnoreCase("13") && Acount == 1) {
                                list1.remove(index);
                                if (list1.size() >= 2) {
                                    if (isConsecutive(list1)) {
                                        Status = "IMPURE";
                                    } else {
                                        Status = "";
                                    }
                                } else {
                                    Status = "";
                                }
                            } else {
                                Status = "";
                            }

                        } else {
                            Status = "IMPURE";
                        }
                    }

                } else {
                    Status = "";
                }

            }
        } else {
            Status = "";
        }
        return Status;

    }

    /**
     * Sets every ace's suit_id to "14" in place and returns the same list, so aces sort above
     * kings.
     */
    public List<AssignedCards> makeA_Card_14(List<AssignedCards> cardsList) {
        for (int i = 0; i < cardsList.size(); i++) {
            if (cardsList.get(i).name.equalsIgnoreCase("Ace")) {
                cardsList.get(i).suit_id = "14";
            }

        }
        return cardsList;
    }

    /**
     * Undoes makeA_Card_14 by setting each ace's suit_id back to "1" in place.
     */
    public List<AssignedCards> makeA_Card_1(List<AssignedCards> cardsList) {
        for (int i = 0; i < cardsList.size(); i++) {
            if (cardsList.get(i).name.equalsIgnoreCase("Ace")) {
                cardsList.get(i).suit_id = "1";
            }

        }
        return cardsList;
    }


    /**
     * Compares every card's suit with the first card's, ignoring case. An empty list throws
     * IndexOutOfBoundsException on get(0), and a single card returns true.
     */
    public boolean isSameSuit(List<AssignedCards> list) {
        boolean status = false;
        String suit = "";
        suit = list.get(0).suit;

        for (int i = 1; i < list.size(); i++) {
            if (!suit.equalsIgnoreCase(list.get(i).suit)) {
                status = false;
                return status;
            }
        }
        status = true;
        return status;
    }

    /**
     * True when each suit_id is exactly one more than the one before it, so the input must already
     * be sorted; lists of zero or one card return true.
     */
    public boolean isConsecutive(List<AssignedCards> list) {
        boolean status = true;
        for (int i = 0; i < list.size() - 1; i++) {
            Log.e("SUIT ID ", list.get(i).suit_id);
            if (Integer.parseInt(list.get(i).suit_id) == Integer.parseInt(list.get(i + 1).suit_id) - 1) {
                status = true;
            } else {
                status = false;
                return status;
            }
        }
        return status;
    }

    /**
     * Works like isSameSuit but on name, and likewise needs a non-empty list.
     */
    public boolean isSameName(List<AssignedCards> list) {
        boolean status = false;
        String name = "";
        name = list.get(0).name;

        for (int i = 1; i < list.size(); i++) {
            if (!name.equalsIgnoreCase(list.get(i).name)) {
                status = false;
                return status;
            }
        }
        status = true;
        return status;
    }

    /**
     * Checks every pair of cards, so true means no two cards share a suit; empty and single-card
     * lists return true.
     */
    public boolean isDifferentSuit(List<AssignedCards> list) {
        boolean status = false;
        String suit = "";
        for (int i = 0; i < list.size(); i++) {
            suit = list.get(i).suit;
            for (int j = i + 1; j < list.size(); j++) {
                if (suit.equalsIgnoreCase(list.get(j).suit)) {
                    status = false;
                    return status;
                }
            }

        }
        status = true;
        return status;
    }

    public boolean isContainAce(List<AssignedCards> list) {
        boolean status = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equalsIgnoreCase("Ace")) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Counts the cards named Ace, ignoring case.
     */
    public int aceCount(List<AssignedCards> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equalsIgnoreCase("Ace")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Matches only joker_name, not the "Black Joker" or "Red Joker" names used elsewhere in this
     * class.
     */
    public boolean isContainJoker(List<AssignedCards> list, String joker_name) {
        boolean status = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equalsIgnoreCase(joker_name)) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Returns true if any two cards have the same suit_id string, whatever their suit; every pair
     * is checked, with no early exit.
     */
    public boolean isContainDuplicateCard(List<AssignedCards> list){
        boolean status=false;
        String suitID = "";
        for (int i = 0; i < list.size(); i++) {
            suitID = list.get(i).suit_id;
            for (int j = i + 1; j < list.size(); j++) {
                if (suitID.equalsIgnoreCase(list.get(j).suit_id)) {
                    status = true;
                }
            }

        }
        return status;
    }
}
