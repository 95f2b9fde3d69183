// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: the app only declares
// fields of this type (App), so it is an empty type.
package com.lidroid.xutils;

public class DbUtils {
}
