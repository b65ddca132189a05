// Stand-in for the device's launcher: runs MainActivity in Robolectric as a TV or a phone
// (-Ddevice=tv|phone) and plays a script of remote keys, taps and waits (-Dscript=FILE), writing
// each screenshot as PNG with the texts on screen beside it (-Dout=DIR). The README lists the
// script lines.
package com.briravan.app

import androidx.compose.ui.input.key.Key
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhoenixDeviceLauncher {
    @Test
    fun run() {
        val device = PhoenixDevice(television = System.getProperty("device", "phone") == "tv")
        val out = File(System.getProperty("out", "target/device"))
        File(System.getProperty("script")).readLines()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "")
            println("device: $line")
            when (command) {
                "key" -> device.press(key(argument))
                "hold" -> device.hold(key(argument.substringBefore(' ')), argument.substringAfter(' ').toLong())
                "down" -> device.keyDown(key(argument))
                "up" -> device.keyUp(key(argument))
                "tap" -> device.tap(argument)
                "longtap" -> device.longTap(argument)
                "type" -> device.type(argument)
                "fingers" -> device.fingers(argument.toInt())
                "swipe" -> device.swipe(
                    device.activity.resources.displayMetrics.heightPixels /
                        (if (argument.startsWith("up")) -2f else 2f),
                    rightEdge = argument.endsWith("right")
                )
                "wait" -> device.advance(argument.toLong())
                "upload" -> device.upload(argument)
                "shot" -> {
                    device.screenshot(out, argument)
                    println("device: wrote ${File(out, "$argument.png")}")
                }
                else -> error("Unknown script line: $line")
            }
        }
    }

    private fun key(name: String): Key = when (name.lowercase()) {
        "up" -> Key.DirectionUp
        "down" -> Key.DirectionDown
        "left" -> Key.DirectionLeft
        "right" -> Key.DirectionRight
        "center", "ok" -> Key.DirectionCenter
        "enter" -> Key.Enter
        "back" -> Key.Back
        "escape" -> Key.Escape
        else -> error("Unknown key: $name")
    }
}
