// Stand-in for the mini app engine: a container whose native views may sit under its web view.
package com.zenlanex.smart.gzlminiapp.core.api.difflayer

interface IDiffLayerContainer
