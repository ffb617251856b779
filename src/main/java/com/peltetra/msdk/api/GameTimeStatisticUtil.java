package com.peltetra.msdk.api;

/**
 * The server's anti-addiction state for the logged-in player.
 */
public class GameTimeStatisticUtil {
    /** How an uncertified player may pay (tourist_pay_type from the login answer). */
    public static int antiAddictionPayType = 0;
    public static boolean hasPayAlerted = false;
}
