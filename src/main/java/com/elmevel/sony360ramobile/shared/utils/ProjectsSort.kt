package com.elmevel.sony360ramobile.shared.utils

import com.elmevel.sony360ramobile.shared.Project

class ProjectsSort {

    companion object {

        /**
         * Projects with a layout order sort by it ascending; if either lacks one, or both orders
         * are equal, they sort by name. Returns a new list and leaves the input unchanged.
         */
        fun sort(projectList: List<Project>): List<Project> =
                projectList.sortedWith(
                        Comparator { project1, project2 ->
                            val order1 = project1?.projectLayoutConfig?.order
                            val order2 = project2?.projectLayoutConfig?.order

                            // Mixing the two keys can break transitivity when only some projects
                            // have an order, so sortedWith may yield an order that depends on
                            // input positions.
                            if (order1 != null && order2 != null && order1 != order2)  {
                                println("compare - order $order1 and $order2")
                                order1.compareTo(order2)
                            } else
                                project1.name.compareTo(project2.name)
                        }
                )
    }
}
