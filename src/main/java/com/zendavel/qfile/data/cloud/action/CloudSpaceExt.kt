/*
 * Two helpers over cloud space data: one picks the source with the highest grace-period level, the
 * other reorders a list of spaces for a chosen sort. Both return new values and leave the receiver
 * untouched. The sort helper returns the same list unchanged when the sort type has no matching
 * space field.
 */
package com.zendavel.qfile.data.cloud.action

import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.CloudSpace

import java.util.Date

/**
 * Folds from null, so an empty sources list yields null. The kept source has the highest
 * gracePeriodStatus level. On equal levels the earlier non-null validUntil wins, and a non-null
 * date beats a null one. Example: levels 1, 3, 3 with dates d2 and d1 on the two 3s, where d1 is
 * earlier, picks the last source.
 */
fun CloudSpace.getWorstSource() : CloudSpace.Source? = this.sources.fold<CloudSpace.Source, CloudSpace.Source?>(null) { most: CloudSpace.Source?, source: CloudSpace.Source ->
    when {
        most?.gracePeriodStatus != null && source.gracePeriodStatus.level() <= most.gracePeriodStatus.level() -> {
            // A lower level keeps the current pick. Ties with equal or missing dates also keep it,
            // so the first such source in list order stays.
            if (source.gracePeriodStatus.level() == most.gracePeriodStatus.level()) {
                if (source.validUntil != null) {
                    if (most.validUntil != null) {
                        if (source.validUntil!! < most.validUntil) {
                            source
                        } else {
                            most
                        }
                    } else {
                        source
                    }
                } else {
                    most
                }
            } else {
                most
            }
        }
        else -> source
    }
}

/**
 * Both branches use the same keys, and descending order comes from swapping a and b. sortedWith is
 * stable, so spaces with equal keys keep their input order.
 */
fun List<CloudSpace>.doSortBy(sort: CloudSort) : List<CloudSpace> {
    val order = Comparator.naturalOrder<String>()
    return when {
        sort.isAsc() -> {
            when (sort) {
                is CloudSort.SpaceName -> {
                    this.sortedWith { a, b -> order.compare(a.name, b.name) }
                }
                is CloudSort.Region-> {
                    this.sortedWith { a, b -> order.compare(a.region, b.region) }
                }
                is CloudSort.Usage-> {
                    val usageOrder = Comparator.naturalOrder<Long>()
                    this.sortedWith { a, b -> usageOrder.compare(a.quota.used, b.quota.used) }
                }
                is CloudSort.CreateAt-> {
                    val dateOrder = Comparator.naturalOrder<Date>()
                    this.sortedWith { a, b -> dateOrder.compare(a.createdAt, b.createdAt) }
                }
                else -> this
            }
        }
        else -> {
            when (sort) {
                is CloudSort.SpaceName -> {
                    this.sortedWith { a, b -> order.compare(b.name, a.name) }
                }
                is CloudSort.Region-> {
                    this.sortedWith { a, b -> order.compare(b.region, a.region) }
                }
                is CloudSort.Usage-> {
                    val usageOrder = Comparator.naturalOrder<Long>()
                    this.sortedWith { a, b -> usageOrder.compare(b.quota.used, a.quota.used) }
                }
                is CloudSort.CreateAt-> {
                    val dateOrder = Comparator.naturalOrder<Date>()
                    this.sortedWith { a, b -> dateOrder.compare(b.createdAt, a.createdAt) }
                }
                else -> this
            }
        }
    }
}
