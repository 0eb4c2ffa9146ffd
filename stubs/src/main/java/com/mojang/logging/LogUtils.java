// Stand-in for Mojang's logging LogUtils.
package com.mojang.logging;

public class LogUtils {
}
