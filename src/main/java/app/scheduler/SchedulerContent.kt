/*
 * Lets view holders reach the adapter's items and optional listener.
 */
package app.scheduler

import app.scheduler2.ScheduleItem

interface SchedulerContent {
    val listener: SchedulerListener?
    val items: MutableList<ScheduleItem>
}
