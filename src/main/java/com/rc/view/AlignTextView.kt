/*
 * Draws plain String text justified: each layout line except the last has its characters spread so
 * the line fills the width between the left and right padding, and the last line is drawn
 * left-aligned. Any other CharSequence falls back to normal TextView drawing. The alignOnlyOneLine
 * attribute, read once at construction, makes a text of exactly one line justified too.
 */
package com.rc.view

import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.rc.view.flowlayout.R

/**
 * @Description 左右对齐的TextView
 */
class AlignTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * When true and the layout has exactly one line, that line is justified instead of drawn
     * left-aligned.
     */
    private var alignOnlyOneLine = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AlignTextView).apply {
            alignOnlyOneLine = this.getBoolean(R.styleable.AlignTextView_alignOnlyOneLine, false)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        when (val content = text) {
            is String -> {
                // Drawing bypasses super.onDraw, so the paint must take the current text color
                // here.
                paint.color = currentTextColor
                handleString(content, canvas)
            }
            else -> super.onDraw(canvas)
        }
    }

    private fun handleString(text: String, canvas: Canvas?) {
        val layout = layout
        for (i in 0 until layout.lineCount) {
            // Layout baselines are relative to the layout's top, so paddingTop shifts them into
            // view coordinates.
            val lineBaseLine = layout.getLineBaseline(i) + paddingTop.toFloat()
            val lineStart = layout.getLineStart(i)
            val lineEnd = layout.getLineEnd(i)
            if (alignOnlyOneLine && layout.lineCount == 1) {
                val line = text.substring(lineStart, lineEnd)
                val width = StaticLayout.getDesiredWidth(
                    text,
                    lineStart,
                    lineEnd,
                    paint
                )
                drawScaledText(canvas, line, lineBaseLine, width)
            } else if (i == layout.lineCount - 1) {
                // The last line keeps its natural spacing, drawn from its start to the end of the
                // text.
                canvas?.drawText(
                    text.substring(lineStart),
                    paddingLeft.toFloat(),
                    lineBaseLine,
                    paint
                )
            } else {
                val line = text.substring(lineStart, lineEnd)
                val width = StaticLayout.getDesiredWidth(
                    text,
                    lineStart,
                    lineEnd,
                    paint
                )
                drawScaledText(canvas, line, lineBaseLine, width)
            }
        }
    }

    private fun drawScaledText(canvas: Canvas?, line: String, lineBaseLine: Float, width: Float) {
        if (line.isEmpty()) {
            return
        }

        var x = paddingLeft.toFloat()
        //是否为强制换行
        val forceNextLine = line.last() == '\n'

        // A line ending in a forced newline, or holding one character, is drawn unscaled; the
        // one-character case would otherwise divide by zero below.
        if (forceNextLine || line.length - 1 == 0) {
            canvas?.drawText(line, x, lineBaseLine, paint)
            return
        }
        //每个字间距
        val charSpacing = (measuredWidth - width - paddingLeft - paddingRight) / (line.length - 1)
        // Every char is drawn at its own width plus charSpacing, so the last char ends at the
        // right padding.
        // E.g. measuredWidth 300, paddings 10 and 10, width 230, 6 chars: 50 / 5 = 10.
        line.forEach {
            val c = it.toString()
            // Each character is measured on its own so variable-width glyphs advance by their real
            // width.
            val cw = StaticLayout.getDesiredWidth(c, paint)
            canvas?.drawText(c, x, lineBaseLine, paint)
            x += (cw + charSpacing)
        }
    }
}
