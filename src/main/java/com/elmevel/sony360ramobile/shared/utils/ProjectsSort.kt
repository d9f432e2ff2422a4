package com.elmevel.sony360ramobile.shared.utils

import com.elmevel.sony360ramobile.shared.Project

class ProjectsSort {

    companion object {

        /**
         * Projects with a layout order sort by it ascending, before those without one; projects
         * without an order, or with equal orders, sort by name. Returns a new list and leaves the
         * input unchanged.
         */
        fun sort(projectList: List<Project>): List<Project> =
                projectList.sortedWith(
                        Comparator { project1, project2 ->
                            val order1 = project1?.projectLayoutConfig?.order
                            val order2 = project2?.projectLayoutConfig?.order

                            if (order1 != null && order2 != null && order1 != order2)  {
                                println("compare - order $order1 and $order2")
                                order1.compareTo(order2)
                            } else if ((order1 == null) != (order2 == null))
                                if (order1 == null) 1 else -1
                            else
                                project1.name.compareTo(project2.name)
                        }
                )
    }
}
