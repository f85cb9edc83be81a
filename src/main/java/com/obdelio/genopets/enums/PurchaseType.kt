/*
 * Two purchase kinds: Subscribe or Product, distinguished by constant only.
 */
package com.obdelio.genopets.enums

enum class PurchaseType {
    Subscribe,
    Product
}
