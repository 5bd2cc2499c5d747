@file:JvmMultifileClass
@file:JvmName("DurationUnitKt")

package cn.alravio.genmanhunt.libs.kotlin.time
