package com.melnodex.xgplayer.pay.common.dto;

/**
 * The order's extra data, sent as JSON; the app adds nothing to it.
 */
public class DashangDto {
}
