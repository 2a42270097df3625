/*
 * Name and password sent as the body of both the register call and the login call, so one type
 * serves both.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

public class RegisterUserDto extends BaseDto {
    private final String name;
    private final String password;

    public RegisterUserDto(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
