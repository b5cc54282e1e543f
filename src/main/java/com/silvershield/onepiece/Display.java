package com.silvershield.onepiece;

// ScreenMetrics under the name some callers use.
public class Display extends ScreenMetrics {
}
