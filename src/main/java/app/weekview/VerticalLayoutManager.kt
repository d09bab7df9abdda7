package app.weekview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** Vertical list layout of the all-day events. */
class VerticalLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false)
