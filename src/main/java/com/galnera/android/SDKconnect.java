/*
 * Declares the platform SDK hooks the game relies on: setup, buying items from the shop screen,
 * exiting from the start screen, and the music setting.
 */
package com.galnera.android;

/**
 * 定义接口用来接受所需要的渠道功能<p/>
 * 你的SDK必须具备的接口有：<br/>
 * 　　　　　　　　　1.初始化<br/>
 * 　　　　　　　　　2.	购买道具<br/>
 * 　　　　　　　　　3.	退出游戏<br/>
 * 　　　　　　　　　4.	判断渠道游戏设置是否开启音乐
 */
public interface SDKconnect {
    public void initial();

    public void buy(int id, int num, ShopFrame shopFrame);

    public void exitGame(StartFrame startFrame);

    public boolean isMusicOn();
}
