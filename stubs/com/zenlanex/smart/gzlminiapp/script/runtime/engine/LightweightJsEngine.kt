// Stand-in for the mini app engine's lightweight JS runtime that runs a script interface; no JS
// runtime stands behind it.
package com.zenlanex.smart.gzlminiapp.script.runtime.engine

class LightweightJsEngine
