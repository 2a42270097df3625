package com.melnodex.xgplayer.pay;

/**
 * Body of a server call that needs nothing but the signed-in user, who is known by the token the
 * client sends with every call.
 */
public class BaseDto {
}
