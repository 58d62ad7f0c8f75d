/*
 * Empty public class in the game-center package; it declares no members.
 */
package com.galvafen.gamecenter;

public class GalvaFenGameSDK {

}
