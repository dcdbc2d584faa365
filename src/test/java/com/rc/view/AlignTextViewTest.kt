/*
 * Robolectric tests that lay out an AlignTextView 300 pixels wide with 10 left and 20 right
 * padding, draw it onto a recording Canvas, and check where each drawText call lands. The draw
 * helper sets the text, then measures, lays out and draws in that order, so the expected positions
 * come from the view's own layout. The tests cover justified lines, the alignOnlyOneLine attribute
 * and spanned text.
 */
package com.rc.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import com.rc.view.flowlayout.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlignTextViewTest {
    class Drawn(val text: String, val x: Float, val y: Float, val end: Float, val color: Int)

    fun view(alignOnlyOneLine: String? = null) = AlignTextView(
        RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().apply {
            alignOnlyOneLine?.let { addAttribute(R.attr.alignOnlyOneLine, it) }
        }.build()
    ).apply { setPadding(10, 4, 20, 4) }

    fun draw(view: AlignTextView, text: CharSequence): List<Drawn> {
        view.text = text
        view.measure(makeMeasureSpec(300, EXACTLY), 0)
        view.layout(0, 0, 300, view.measuredHeight)
        val drawn = mutableListOf<Drawn>()
        // Only the String overload of drawText is overridden, so other drawing calls are not
        // recorded.
        view.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                // end is x plus the measured width, so 280 means the run stops at 300 minus the 20
                // right padding.
                drawn += Drawn(text, x, y, x + paint.measureText(text), paint.color)
            }
        })
        return drawn
    }

    @Test
    fun justifiesEveryLineButTheLast() {
        val view = view().apply { setTextColor(Color.RED) }
        val text = "The quick brown fox jumps over the lazy dog and runs far away"
        val drawn = draw(view, text)
        val lastStart = view.layout.getLineStart(view.layout.lineCount - 1)
        // Expects one call per character before the last line's start, plus one call for the whole
        // last line.
        assertEquals(lastStart + 1, drawn.size)
        assertEquals(10f, drawn[0].x, 0.5f)
        // The first baseline is shifted by the top padding of 4.
        assertEquals(4f + view.layout.getLineBaseline(0), drawn[0].y, 0.5f)
        assertEquals(280f, drawn[lastStart - 1].end, 0.5f)
        assertEquals(text.substring(lastStart), drawn.last().text)
        assertEquals(10f, drawn.last().x, 0.5f)
        drawn.forEach { assertEquals(Color.RED, it.color) }
        // A line ended by a hard break is drawn as one unstretched run, including its newline.
        assertEquals(listOf("ab\n", "cd"), draw(view(), "ab\ncd").map { it.text })
    }

    @Test
    fun alignOnlyOneLineStretchesASingleLine() {
        assertEquals(280f, draw(view("true"), "abc def").last().end, 0.5f)
        // Without the attribute, a single line is drawn in one call.
        assertEquals(listOf("abc def"), draw(view(), "abc def").map { it.text })
    }

    @Test
    fun styledTextKeepsTextViewDrawing() {
        // No String drawText calls are seen for spanned text, even with alignOnlyOneLine set.
        assertEquals(listOf<Drawn>(), draw(view("true"), SpannableString("abc def")))
    }
}
