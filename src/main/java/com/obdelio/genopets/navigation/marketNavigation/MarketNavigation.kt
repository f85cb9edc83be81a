package com.obdelio.genopets.navigation.marketNavigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.obdelio.genopets.ui.screens.market.nft.NftFloorPrice
import com.obdelio.genopets.viewModels.nft.NftFloorPriceViewModel

/**
 * Navigation destination for the NFT floor price screen; the view model is scoped to the given
 * back stack entry through Hilt.
 */
internal val NftFloorPriceDestination: (@Composable (NavBackStackEntry) -> Unit) = {
     NftFloorPrice(
        nftFloorPriceViewModel = hiltViewModel<NftFloorPriceViewModel>()
     )
}
