// Stand-in for Fast Android Networking (not served by any registry here).
package com.androidnetworking.common

enum class Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
