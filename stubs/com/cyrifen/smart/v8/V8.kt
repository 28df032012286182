// Stand-in for the V8 JS engine: a runtime with no JS (the mini app engine stand-in runs no scripts).
package com.cyrifen.smart.v8

open class V8Value

class V8
