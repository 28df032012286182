/*
 * Renders Markdown as a RecyclerView list of block items and can reveal streamed text with a
 * typewriter effect. appendMarkdown hands the whole accumulated text to the inner animator. The
 * animator posts steps on the main looper, and each step sends a longer prefix through
 * renderMarkdown. renderMarkdown preprocesses special links, normalizes inline custom regions,
 * parses with Markwon, splits the document into nodes, reports custom regions and think blocks to
 * listeners, and submits the list to MarkwonAdapterImpl, replacing only the tail when text grows.
 * While animating, the last text item gets a fading tail, and streamingPosition and
 * lastStreamingPosition remember that item so it can be redrawn plainly once typing stops. Think
 * blocks run from a `:::think` line to a `:::` line, and the cursor jumps over them once they are
 * closed.
 */
package com.calverex.smart.ai.markdown

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calverex.smart.ai.markdown.code.FencedCodeBlockEntry
import com.calverex.smart.ai.markdown.code.StreamingCodeBlock
import com.calverex.smart.ai.markdown.code.StreamingCodeNodeNormalizer
import com.calverex.smart.ai.markdown.custom.CustomCapability
import com.calverex.smart.ai.markdown.custom.InlineCustomRegionNormalizer
import com.calverex.smart.ai.markdown.custom.base.CustomRegionAdapter
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.link.LinkParseRequest
import com.calverex.smart.ai.markdown.link.LinkParseStatus
import com.calverex.smart.ai.markdown.link.LinkParserOperator
import com.calverex.smart.ai.markdown.link.SpecialLinkMarkdownPreprocessor
import com.calverex.smart.ai.markdown.link.SpecialLinkPayload
import com.calverex.smart.ai.markdown.plugin.latx.JLatexMathBlock
import com.calverex.smart.ai.markdown.plugin.latx.JLatexMathPlugin
import com.calverex.smart.ai.markdown.plugin.tab.recycler.TableEntry
import com.calverex.smart.ai.markdown.recyclerview.ImagesSplitReducer
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter.Entry
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter.Holder
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapterImpl
import com.calverex.smart.ai.markdown.think.ThinkBlock
import com.calverex.smart.ai.markdown.think.ThinkBlockEntry
import com.calverex.smart.ai.markdown.think.ThinkBlockNodeTracker
import com.calverex.smart.ai.markdown.think.ThinkBlockStateProvider
import com.calverex.smart.ai.markdown.think.toPreviewDocuments
import com.calverex.smart.ai.markdown.utils.DpUtils
import com.calverex.smart.ai.markdown.utils.DrawableColorUtils
import com.calverex.smart.ai.markdown.utils.enableSmartTextSelection
import io.noties.markwon.Markwon
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.node.Image
import org.commonmark.node.Node

open class MarkdownRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

  /**
   * Result of one typewriter advance: cursor is the new displayed length, and skippedFence marks a
   * jump over fence or think-block text so the next step is posted with no delay.
   */
  data class CursorStep(
    val cursor: Int,
    val skippedFence: Boolean
  )

  /**
   * Copy of a CustomRegionBlock passed to customRegionsListener; only regions whose capability was
   * registered through setCustomRegionCapabilities are reported.
   */
  data class ExtractedCustomRegion(
    val capability: String,
    val content: String,
    val startFence: String,
    val endFence: String,
    /** True when the region's end fence is `:::`. */
    val isClosed: Boolean,
  )

  /**
   * Copy of a think block snapshot; previewSignature is "position#isClosed#content", and the
   * signatures of all blocks joined by "|" decide whether thinkBlocksListener is called again.
   */
  data class ExtractedThinkBlock(
    val position: Int,
    val content: String,
    val previewSignature: String,
    val isClosed: Boolean
  )

  /**
   * Mirrors ThinkBlockNodeTracker.EventType; notifyThinkBlockLifecycle maps one to the other.
   */
  enum class ThinkBlockLifecycleType {
    START,
    END
  }

  data class ThinkBlockLifecycleEvent(
    val type: ThinkBlockLifecycleType,
    val thinkBlock: ExtractedThinkBlock
  )

  /**
   * CHAT empties and hides closed think blocks and auto-scrolls after link results arrive; PREVIEW
   * keeps closed think blocks and is reported to ThinkBlockEntry through isChatMode.
   */
  enum class ThinkBlockDisplayMode {
    CHAT,
    PREVIEW
  }

  /**
   * Reveals the target text step by step and renders every revealed prefix.
   */
  private inner class TypewriterAnimator {
    /**
     * Bound to the main looper, so every step, finish frame and render runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Pending TypewriterStep; removed on start, stop and reset so two step chains never run at
     * once.
     */
    private var typingRunnable: Runnable? = null
    /**
     * Delayed finishAnimation posted once the whole target is shown; a new start inside that delay
     * cancels it and typing continues.
     */
    private var frameRunnable: Runnable? = null
    /**
     * Full text to reveal; appendMarkdown compares against it to drop repeated calls with the same
     * text.
     */
    var targetText: String = ""
      private set
    /**
     * Length of the prefix already rendered; TypewriterStep uses it as the cursor into targetText.
     */
    private var displayedLength = 0
    private var displayedText: String = ""
    /**
     * Wait after the last character before the gradient is cleared and the complete listener
     * fires.
     */
    private val frameDelayMs = 500L

    /**
     * True when text continues what is on screen and is longer. With "ab" displayed, "abc" gives
     * true, while "ab" and "xbc" give false. It is always false when no target is set.
     */
    fun isExtending(text: String): Boolean =
      targetText.isNotEmpty() &&
          text.startsWith(displayedText) &&
          displayedText.length < text.length

    /**
     * Returns at once when no run is active, so the complete listener fires at most once per run;
     * isAnimating is cleared before notifyStreamingItems so the rebind draws the tail without the
     * gradient.
     */
    fun finishAnimation() {
      if (!isAnimating) return
      isAnimating = false
      frameRunnable = null
      displayedText = currentText
      displayedLength = currentText.length
      notifyStreamingItems()
      onTypewriteCompleteListener?.invoke()
    }

    /**
     * Walks every think block in order. A cursor counts as inside when it is past the header line
     * and no further than the start of the closing fence line; an unclosed block reaches to the
     * end of text.
     */
    private fun isInsideThinkBlock(text: String, cursorPos: Int): Boolean {
      var searchFrom = 0
      while (searchFrom < text.length) {
        val openIdx = text.indexOf(THINK_BLOCK_OPEN, searchFrom)
        if (openIdx < 0) {
          return false
        }
        // Content starts after the `:::think` header and its line break.
        val contentStart = thinkHeaderEnd(text, openIdx) ?: (openIdx + THINK_BLOCK_OPEN.length)
        val closeRange = findThinkBlockClose(text, contentStart)
        val closeStart = closeRange?.first ?: text.length
        if (cursorPos > contentStart && cursorPos <= closeStart) {
          return true
        }
        // Continues after the closing fence line; an unclosed block sets searchFrom to text.length
        // and ends the loop.
        searchFrom = closeRange?.second ?: text.length
      }
      return false
    }

    /**
     * Uses the companion's findCursorStep to jump over think headers, closed think blocks and
     * fence lines; otherwise advances one character, never past text.length.
     */
    private fun nextCursorStep(text: String, currentCursor: Int): CursorStep {
      val step = findCursorStep(text, currentCursor)
      if (step != null) {
        return CursorStep(step.cursor, step.skippedFence)
      }
      return CursorStep((currentCursor + 1).coerceAtMost(text.length), false)
    }

    /**
     * Drops all pending callbacks and state without rendering or notifying anyone; used when the
     * host activity is gone and by clearContent.
     */
    fun resetAnimation() {
      typingRunnable?.let { handler.removeCallbacks(it) }
      typingRunnable = null
      frameRunnable?.let { handler.removeCallbacks(it) }
      frameRunnable = null
      isAnimating = false
      targetText = ""
      displayedText = ""
      displayedLength = 0
      streamingPosition = RecyclerView.NO_POSITION
    }

    /**
     * displayedText is kept from the previous run, so a new target continues from the length
     * already shown instead of restarting.
     */
    fun start(newTargetText: String, scrollToBottom: Boolean) {
      typingRunnable?.let { handler.removeCallbacks(it) }
      frameRunnable?.let { handler.removeCallbacks(it) }
      frameRunnable = null
      targetText = newTargetText
      displayedLength = displayedText.length
      // Nothing left to type, for example when the new target is no longer than what is shown:
      // render it at once. The finish frame only acts if a run was already animating, because
      // isAnimating is not set here.
      if (displayedLength >= targetText.length) {
        renderMarkdown(targetText, scrollToBottom)
        scheduleFrame()
        return
      }
      isAnimating = true
      val runnable = TypewriterStep(scrollToBottom)
      typingRunnable = runnable
      handler.post(runnable)
    }

    /**
     * Replaces any earlier finish frame so only the latest one runs; the frame resets instead when
     * the host activity is finishing or destroyed.
     */
    private fun scheduleFrame() {
      frameRunnable?.let { handler.removeCallbacks(it) }
      val endRunnable = Runnable {
        if (!isHostAlive()) {
          resetAnimation()
          return@Runnable
        }
        finishAnimation()
      }
      frameRunnable = endRunnable
      handler.postDelayed(endRunnable, frameDelayMs)
    }

    /**
     * Cancels pending work. If a run was active, it renders the full target at once (unless it is
     * already current) and rebinds the tail item plainly. Otherwise it only rebinds when a
     * gradient position is still recorded.
     */
    fun stop() {
      typingRunnable?.let { handler.removeCallbacks(it) }
      typingRunnable = null
      frameRunnable?.let { handler.removeCallbacks(it) }
      frameRunnable = null

      if (isAnimating) {
        isAnimating = false
        // Jump straight to the full target text.
        val target = targetText
        if (target.isNotEmpty() && target != currentText) {
          displayedText = target
          displayedLength = target.length
          renderMarkdown(target, false)
        } else {
          displayedText = currentText
          displayedLength = currentText.length
        }
        notifyStreamingItems()
      } else if (streamingPosition != RecyclerView.NO_POSITION || lastStreamingPosition != RecyclerView.NO_POSITION) {
        notifyStreamingItems()
      }
    }

    /**
     * One typewriter frame: computes the next cursor, renders that prefix, then schedules itself
     * again or schedules the finish frame.
     */
    inner class TypewriterStep(private val scrollToBottom: Boolean) : Runnable {
      override fun run() {
        if (!isHostAlive()) {
          resetAnimation()
          return
        }
        val cursorStep = nextCursorStep(targetText, displayedLength)
        val nextLength = cursorStep.cursor
        val nextText = targetText.substring(0, nextLength)

        // displayedText is updated before rendering so isExtending sees the prefix being drawn.
        displayedText = nextText
        renderMarkdown(nextText, scrollToBottom)
        displayedLength = nextLength

        if (displayedLength < targetText.length) {
          if (cursorStep.skippedFence) {
            handler.post(this)
          } else {
            // Speed up when much text is still pending.
            val remaining = targetText.length - displayedLength
            // Above the threshold the delay shrinks as more text waits. With the defaults
            // (threshold 3, completion 30 ms), 10 pending characters give 3 ms and 100 give 0,
            // raised to 1 ms, while 3 pending use normalTypewriterSpeedMs of 10 ms.
            var delay = if (remaining > smartSpeedThreshold) {
              (targetCompletionTimeMs / remaining).coerceAtLeast(1L)
            } else {
              normalTypewriterSpeedMs
            }
            // Inside a think block the delay grows by 30 percent, truncated: 10 ms becomes 13 ms,
            // but 3 ms stays 3 ms because 0.9 truncates to 0.
            if (isInsideThinkBlock(targetText, displayedLength)) {
              delay += (delay * 0.3).toLong()
            }
            handler.postDelayed(this, delay)
          }
        } else {
          // The whole target is shown; the step chain ends and the delayed finish frame takes
          // over.
          typingRunnable = null
          scheduleFrame()
        }
      }
    }
  }

  // Streaming output state
  @get:JvmName("isTypewriterAnimating")
  var isAnimating = false
    internal set
  /**
   * Adapter position currently drawn with the tail gradient, or NO_POSITION.
   */
  private var streamingPosition = RecyclerView.NO_POSITION
  /** Last tail position drawn with the gradient; redrawn once when streaming ends. */
  private var lastStreamingPosition = RecyclerView.NO_POSITION
  private val typewriter = TypewriterAnimator()

  /**
   * When set, applied in pixels to every text item at bind time.
   */
  var defaultTextSizePx: Float? = null
  var normalTypewriterSpeedMs = 10L
  /**
   * When true, renderMarkdown re-renders even unchanged text, treats the render as final for
   * think-block tracking, and skips the append merge.
   */
  private var lastText = false
  /**
   * Pending-character count above which the delay comes from targetCompletionTimeMs divided by
   * that count.
   */
  var smartSpeedThreshold = 3
  var targetCompletionTimeMs = 30L
  /**
   * Number of trailing non-whitespace characters that fade; values below 1 are treated as 1.
   */
  var typewriterGradientRange = 5
  private var onTypewriteCompleteListener: (() -> Unit)? = null

  // Internal state
  private var currentRequestId = ""
  private val clickHandler = MarkdownRecyclerViewClick(this, context)

  open fun allowsAutoScroll(): Boolean = true
  open fun isStackFromEndEnabled(): Boolean = true
  /**
   * Scrolls only when the last item is within 3 positions of the last visible one. With 20 items,
   * a last visible position of 16 scrolls, but 15 does not, so a reader further up stays in place.
   */
  open fun scrollToLatestItem() {
    if (!allowsAutoScroll()) return
    val adapter = adapter as? MarkwonAdapterImpl ?: return
    if (adapter.itemCount == 0) return
    val layoutManager = layoutManager as? LinearLayoutManager ?: return
    val lastVisible = layoutManager.findLastVisibleItemPosition()
    val lastItem = adapter.itemCount - 1
    if (lastItem < 0 || lastItem - lastVisible <= 3) {
      if (useSmoothScroll) {
        smoothScrollToPosition(lastItem)
      } else {
        scrollToPosition(lastItem)
      }
    }
  }

  /**
   * Built on first use; mAdapter's construction also needs it.
   */
  private val markdown: Markwon by lazy(MarkdownRecyclerViewMarkdown(context, this))

  val markwon: Markwon
    get() = markdown

  /**
   * Formula text size is 14dp converted to pixels, with block and inline parsing on. Reading this
   * property creates the plugin with the request id current at that moment.
   */
  internal val latexPlugin: JLatexMathPlugin by lazy {
    val sizePx = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      14f,
      resources.displayMetrics
    )

    JLatexMathPlugin.create(sizePx) { builder ->
      builder.blockParserEnabled(true)
      builder.inlineEnabled(true)
    }.apply {
      setPrefix(currentRequestId)
    }
  }

  /**
   * Default entry for every node type that has no dedicated entry in mAdapter.
   */
  private fun createTextEntry(): Entry<Node, Holder> {
    return object : Entry<Node, Holder>() {

      override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.markdown_text_item, parent, false)
        val block = view.findViewById<TextView>(R.id.markdown_text)
        setupSmartTextSelection(block)
        return Holder(view)
      }

      /**
       * Renders the node with Markwon on each bind. The text colour comes from the attribute or
       * the colour resource, and defaultTextSizePx overrides the size.
       */
      override fun bindHolder(markwon: Markwon, holder: Holder, node: Node) {
        val textView = holder.itemView.findViewById<TextView>(R.id.markdown_text)
        val spanned: Spanned = markwon.render(node)
        val position = holder.bindingAdapterPosition

        textView.setTextColor(resolveTextColor())
        defaultTextSizePx?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }

        // Only the last adapter item gets the gradient, and only while animating; its position is
        // stored in both fields so a later stop or finish knows which item to rebind plainly.
        if (isAnimating && position != RecyclerView.NO_POSITION && position == mAdapter.itemCount - 1) {
          markwon.setParsedMarkdown(textView, applyTailGradient(
            spanned,
            textView.currentTextColor
          ))
          streamingPosition = position
          lastStreamingPosition = position
        } else {
          markwon.setParsedMarkdown(textView, spanned)
          // A plain bind of the recorded item clears the record so it is not rebound again.
          if (position == streamingPosition) streamingPosition = RecyclerView.NO_POSITION
          if (position == lastStreamingPosition) lastStreamingPosition = RecyclerView.NO_POSITION
        }
        textView.refreshTextView()
      }
    }
  }

  /**
   * Gives ThinkBlockEntry access to this view's mode, background and generating flag. Before
   * layout the preview width falls back to 85 percent of the screen width, for example 918 px on a
   * 1080 px screen.
   */
  private val thinkBlockStateProvider = object : ThinkBlockStateProvider {
    override fun isChatMode(): Boolean = thinkBlockDisplayMode == ThinkBlockDisplayMode.CHAT
    override fun backgroundColor(): Int = resolveBackgroundColor()
    override fun isGenerating(): Boolean = thinkBlockGenerating
    override fun previewWidth(): Int {
      return if (this@MarkdownRecyclerView.width > 0) {
        this@MarkdownRecyclerView.width
      } else {
        (resources.displayMetrics.widthPixels * 0.85f).toInt()
      }
    }
  }

  /**
   * Maps node types to their entries; text nodes without a match use createTextEntry. Its reducer
   * uses the same block classes as imagesSplitReducer.
   */
  private val mAdapter: MarkwonAdapter by lazy {
    MarkwonAdapter.builder(createTextEntry())
      .reducer(ImagesSplitReducer(setOf(
        CustomRegionBlock::class.java,
        StreamingCodeBlock::class.java,
        ThinkBlock::class.java,
        JLatexMathBlock::class.java
      )))
      .include(Image::class.java, createImageEntry())
      .include(CustomRegionBlock::class.java, CustomRegionAdapter())
      .include(ThinkBlock::class.java, ThinkBlockEntry(thinkBlockStateProvider))
      .include(TableBlock::class.java, TableEntry.create { builder ->
        builder.tableLayout(R.layout.markdown_table, R.id.markdown_table_layout)
          .textLayoutIsRoot(R.layout.markdown_table_cell)
      })
      .include(StreamingCodeBlock::class.java, FencedCodeBlockEntry())
      .build(markdown)
  }

  /**
   * Loads the image destination with Glide, using 20dp rounded corners and grey placeholder and
   * error shapes. It records each URL once, in first-bind order, in the list the click handler
   * receives.
   */
  private fun createImageEntry(): Entry<Image, Holder> {
    return object : Entry<Image, Holder>() {

      override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val imageView = inflater.inflate(R.layout.markdown_image_item, parent, false)
        return Holder(imageView)
      }

      override fun bindHolder(markwon: Markwon, holder: Holder, node: Image) {
        val url = node.destination
        val imageView = holder.itemView.findViewById<ImageView>(R.id.markdown_image)

        // Skips binding when the host activity is finishing or destroyed.
        if (!isHostAlive()) return
        val radius = DpUtils.dpToPx(imageView.context, 20)
        val placeholderDrawable = createPlaceholderDrawable(radius)
        val errorDrawable = createPlaceholderDrawable(radius)

        applyImageHeight(imageView)

        if (url !in imageUrls) imageUrls.add(url)

        Glide.with(holder.itemView)
          .load(url)
          .transform(RoundedCorners(radius))
          .placeholder(placeholderDrawable)
          .error(errorDrawable)
          .into(imageView)

        imageView.setOnClickListener { view ->
          clickHandler.onImageClick(view, url, imageUrls)
        }
      }
    }
  }

  /**
   * Uses the first positive width among the image, its parent and this view. A width of 0 leaves
   * the height unchanged until the posted pass after layout, which uses the measured image width.
   */
  private fun applyImageHeight(imageView: ImageView) {
    val width = (imageView.width.takeIf { it > 0 }
      ?: (imageView.parent as? View)?.width?.takeIf { it > 0 }
      ?: this@MarkdownRecyclerView.width.takeIf { it > 0 }
      ?: 0)
    applyHalfHeight(imageView, width)
    imageView.post {
      applyHalfHeight(imageView, imageView.width)
    }
  }

  /**
   * Height is half the width, for example 600 px wide gives 300 px high. Layout params are
   * reassigned only when the height changes, so repeated binds do not request a new layout.
   */
  private fun applyHalfHeight(imageView: ImageView, width: Int) {
    if (width <= 0) return
    val targetHeight = width / 2
    val layoutParams = imageView.layoutParams
    if (layoutParams.height != targetHeight) {
      layoutParams.height = targetHeight
      imageView.layoutParams = layoutParams
    }
  }

  private fun createPlaceholderDrawable(cornerRadius: Int): GradientDrawable {
    return GradientDrawable().apply {
      setColor(Color.GRAY)
      setCornerRadius(cornerRadius.toFloat())
    }
  }

  /**
   * Simple line breaking without hyphenation, plus the selection behaviour from
   * enableSmartTextSelection.
   */
  private fun setupSmartTextSelection(textView: TextView) {
    textView.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
    textView.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
    enableSmartTextSelection(textView)
  }

  /**
   * Image URLs in first-bind order; cleared by clearContent and setPreviewNodes.
   */
  private val imageUrls = ArrayList<String>()
  /**
   * Text of the last submitted render; an equal text is skipped unless lastText is set.
   */
  private var currentText = ""
  /**
   * Nodes of the last submission; used for the append check and to find link items to refresh.
   */
  private var currentNodes: List<Node> = emptyList()
  private var useSmoothScroll = false
  private var thinkBlockDisplayMode = ThinkBlockDisplayMode.CHAT
  private var customRegionsListener: ((List<ExtractedCustomRegion>) -> Unit)? = null
  private var customRegionCapabilities: Set<String> = emptySet()
  /**
   * An empty value makes the next non-empty region list be reported.
   */
  private var lastCustomSignature = ""
  private var thinkBlocksListener: ((List<ExtractedThinkBlock>) -> Unit)? = null
  private var thinkBlockLifecycleListener: ((ThinkBlockLifecycleEvent) -> Unit)? = null
  /**
   * Sentinel that can never equal a joined signature, so the first render notifies even with no
   * think blocks, whose joined signature is the empty string.
   */
  private var lastThinkSignature = "__uninitialized__"
  /**
   * Compared with the next snapshots to derive START and END lifecycle events.
   */
  private var previousThinkSnapshots: List<ThinkBlockNodeTracker.ThinkSnapshot> = emptyList()
  private val inlineCustomRegionNormalizer = InlineCustomRegionNormalizer()
  private val thinkBlockNodeTracker = ThinkBlockNodeTracker()
  private val specialLinkPreprocessor = SpecialLinkMarkdownPreprocessor()
  /**
   * Turns a parsed document into the node list that renderMarkdown submits.
   */
  private val imagesSplitReducer = ImagesSplitReducer(setOf(
    CustomRegionBlock::class.java,
    StreamingCodeBlock::class.java,
    ThinkBlock::class.java,
    JLatexMathBlock::class.java
  ))
  private val linkParser = LinkParserOperator.shared
  /**
   * Cache keys whose resolve this view started and is still waiting on, in insertion order.
   */
  private val loadingLinks = linkedSetOf<String>()

  /** True while any think block is still open. */
  private var thinkBlockGenerating = false

  /** Text colour from the `android:textColor` attribute, if set. */
  private val attrTextColor: Int? = readTextColorAttr(attrs)

  /**
   * Item changes are applied without animation and nested scrolling is off, so tail replacements
   * redraw in place.
   */
  init {
    layoutManager = LinearLayoutManager(context)
    adapter = mAdapter
    itemAnimator = null
    isNestedScrollingEnabled = false
  }

  /**
   * A context that is not an Activity always counts as alive.
   */
  private fun isHostAlive(): Boolean {
    val activity = context as? Activity ?: return true
    if (activity.isFinishing) return false
    return !activity.isDestroyed
  }

  /**
   * Empties the content of think blocks that are already closed (chat mode only).
   */
  fun clearClosedThinkBlocks(listNode: List<Node>, closedThinkBlocks: Set<Int>){
    if (thinkBlockDisplayMode == ThinkBlockDisplayMode.PREVIEW) return
    if (closedThinkBlocks.isEmpty()) return
    var thinkIndex = 0
    for (node in listNode) {
      if (node is ThinkBlock) {
        if (thinkIndex in closedThinkBlocks) node.literal = ""
        thinkIndex++
      }
    }
  }

  /**
   * Rebinds the recorded gradient item (or the last one recorded) and the last item, each at most
   * once, then clears both records. Each bind decides again from isAnimating whether the gradient
   * is drawn.
   */
  private fun notifyStreamingItems() {
    var position = streamingPosition
    if (position == RecyclerView.NO_POSITION) {
      position = lastStreamingPosition
    }
    val lastPosition = mAdapter.itemCount - 1
    if (position != RecyclerView.NO_POSITION && position >= 0 && position < mAdapter.itemCount) {
      mAdapter.notifyItemChanged(position)
    }
    if (lastPosition >= 0 && lastPosition != position) {
      mAdapter.notifyItemChanged(lastPosition)
    }
    streamingPosition = RecyclerView.NO_POSITION
    lastStreamingPosition = RecyclerView.NO_POSITION
  }

  /**
   * Resets all rendering, think-block and link state, tells both listeners about an empty list,
   * and submits an empty list.
   */
  open fun clearContent() {

    imageUrls.clear()
    typewriter.resetAnimation()
    streamingPosition = RecyclerView.NO_POSITION
    lastText = false
    currentText = ""
    currentNodes = emptyList()
    lastCustomSignature = ""
    lastThinkSignature = "__uninitialized__"
    previousThinkSnapshots = emptyList()
    loadingLinks.clear()
    customRegionsListener?.invoke(emptyList())
    thinkBlocksListener?.invoke(emptyList())

    (adapter as? MarkwonAdapterImpl)?.submitList(emptyList())
  }

  private fun resolveTextColor(): Int = attrTextColor
    ?: ContextCompat.getColor(context, R.color.markdown_text_color)

  /**
   * Uses the first background colour found in this view or its ancestors; if none is found, it
   * returns black in night mode and white otherwise.
   */
  private fun resolveBackgroundColor(): Int {
    // Walk up the view tree and use the first background colour found.
    var current: View? = this
    while (current != null) {
      val color = DrawableColorUtils.extractColor(current.background)
      if (color != null) return color.toInt()
      current = current.parent as? View
    }
    // No background colour found: follow the night mode setting.
    val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
    return if (isDark) Color.BLACK else Color.WHITE
  }

  /**
   * Returns null when no attribute set is given or textColor is absent; the TypedArray is recycled
   * even if reading fails.
   */
  private fun readTextColorAttr(attrs: AttributeSet?): Int? {
    if (attrs == null) return null
    val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor))
    return try {
      if (typedArray.hasValue(0)) typedArray.getColor(0, 0) else null
    } finally {
      typedArray.recycle()
    }
  }

  fun isTypewriterRunning(): Boolean = isAnimating

  /**
   * Clearing the signature makes the next render report matching regions even if they did not
   * change.
   */
  fun setCustomRegionCapabilities(
    capabilities: Set<String>,
    listener: ((List<ExtractedCustomRegion>) -> Unit)?
  ) {
    this@MarkdownRecyclerView.customRegionCapabilities = capabilities
    this@MarkdownRecyclerView.customRegionsListener = listener
    this@MarkdownRecyclerView.lastCustomSignature = ""
  }

  /**
   * Resetting to the sentinel makes the next render call the new listener even with no think
   * blocks.
   */
  fun setThinkBlockChanged(listener: ((List<ExtractedThinkBlock>) -> Unit)?) {
    this@MarkdownRecyclerView.thinkBlocksListener = listener
    this@MarkdownRecyclerView.lastThinkSignature = "__uninitialized__"
  }

  fun setThinkBlockLifecycleChanged(listener: ((ThinkBlockLifecycleEvent) -> Unit)?) {
    thinkBlockLifecycleListener = listener
  }

  /**
   * Only lasts until the next render, which recomputes the flag from the snapshots.
   */
  fun setThinkBlockGenerating(generating: Boolean) {
    thinkBlockGenerating = generating
  }

  /**
   * Marks the next renderMarkdown as final; setMarkdownText sets and clears the flag itself.
   */
  fun setLastText(lastText: Boolean) {
    this.lastText = lastText
  }

  fun setOnTypewriteCompleteListener(listener: (() -> Unit)?) {
    onTypewriteCompleteListener = listener
  }

  /**
   * Does not re-render; the mode is read at the next render and bind.
   */
  fun setThinkBlockDisplayMode(mode: ThinkBlockDisplayMode) {
    if (this@MarkdownRecyclerView.thinkBlockDisplayMode == mode) return
    this@MarkdownRecyclerView.thinkBlockDisplayMode = mode
  }

  /**
   * Null or blank ids become the empty string. An unchanged id returns early; otherwise
   * latexPlugin is created if needed and its prefix updated.
   */
  fun setMessageRequestId(requestId: String?) {
    val normalizedRequestId = requestId?.trim().orEmpty()
    if (normalizedRequestId == currentRequestId) return
    currentRequestId = normalizedRequestId
    latexPlugin.setPrefix(normalizedRequestId)
  }

  /**
   * True only while a gradient position is recorded and the last node is a custom region; the tail
   * items are then rebound after submission.
   */
  private fun endsWithCustomRegion(nodes: List<Node>): Boolean {
    if (streamingPosition == RecyclerView.NO_POSITION) return false
    return (nodes.lastOrNull() ?: return false) is CustomRegionBlock
  }

  /**
   * Fades the last range non-whitespace characters from full opacity down to 0.1 toward the end,
   * keeping the base RGB. With range 5 the alphas are 255, 197, 140, 82 and 25. A single character
   * gets 25, and empty or all-whitespace text is returned unchanged.
   */
  private fun applyTailGradient(spanned: CharSequence, baseColor: Int): SpannableStringBuilder {
    val result = SpannableStringBuilder(spanned)

    val len = result.length
    if (len == 0) return result

    val range = typewriterGradientRange.coerceAtLeast(1)
    val positions = mutableListOf<Int>()
    for (i in len - 1 downTo 0) {
      if (!result[i].isWhitespace()) {
        positions.add(i)
        if (positions.size == range) break
      }
    }
    positions.reverse()

    val n = positions.size
    if (n == 0) return result

    val r = Color.red(baseColor)
    val g = Color.green(baseColor)
    val b = Color.blue(baseColor)

    for ((index, pos) in positions.withIndex()) {
      val alpha = (1f - 0.9f * (if (n > 1) index.toFloat() / (n - 1) else 1f))
      result.setSpan(
        ForegroundColorSpan(Color.argb((alpha * 255).toInt(), r, g, b)),
        pos, pos + 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
    return result
  }

  /**
   * Posted so it runs after the submitted list is laid out; it turns on stackFromEnd once the
   * content can scroll down, then scrolls to the latest item.
   */
  private fun scheduleAutoScroll() {
    this@MarkdownRecyclerView.post {
      val layoutManager = layoutManager as? LinearLayoutManager ?: return@post
      if (!allowsAutoScroll()) return@post
      if (isStackFromEndEnabled() &&
        canScrollVertically(1) &&
        !layoutManager.stackFromEnd
      ) {
        layoutManager.stackFromEnd = true
      }
      scrollToLatestItem()
    }
  }

  /**
   * Stopping here renders the full target and removes pending callbacks before the view leaves the
   * window.
   */
  override fun onDetachedFromWindow() {
    typewriter.stop()
    super.onDetachedFromWindow()
  }

  /**
   * Append Markdown content.
   */
  fun appendMarkdown(markdownText: String, scrollToBottom: Boolean = false) {
    if (markdownText == typewriter.targetText) return
    typewriter.start(markdownText, scrollToBottom)
  }

  /**
   * True when [markdownText] is the text shown and it holds a closed step region.
   */
  fun isStepRegionRendered(markdownText: String): Boolean =
    currentText == markdownText && currentNodes.any {
      it is CustomRegionBlock && it.capability == CustomCapability.STEP.capability && it.endFence == ":::"
    }

  /**
   * True when the text holds a closed think block and extends the text being typed.
   */
  fun isThinkBlockContinuation(markdownText: String): Boolean =
    containsThinkBlock(markdownText) && typewriter.isExtending(markdownText)

  /**
   * Directly render a Markdown result that has finished processing.
   */
  @JvmOverloads
  fun setMarkdownText(markdownText: String, scrollToBottom: Boolean = false) {
    typewriter.stop()

    lastText = true
    renderMarkdown(markdownText, scrollToBottom)
    lastText = false
  }

  /**
   * Runs the parse pipeline and submits the result. Links, custom regions and think blocks are
   * processed before submission so listeners see the same nodes the adapter gets.
   */
  private fun renderMarkdown(textToRender: String, scrollToBottom: Boolean) {
    if (!isHostAlive()) return

    // An unchanged text is skipped unless this render is final.
    if (textToRender == currentText && !lastText) return
    val submitAwareAdapter = adapter as? MarkwonAdapterImpl ?: return

    val preprocessedText = specialLinkPreprocessor.preprocess(textToRender)
    val normalizedText = inlineCustomRegionNormalizer.normalize(preprocessedText)
    val document = markdown.parse(normalizedText)
    StreamingCodeNodeNormalizer.normalize(document)
    var nodes: List<Node> = imagesSplitReducer.reduce(document)
    processSpecialLinks(nodes)
    notifyCustomRegions(nodes)
    // Think-block tracking gets lastText as its final-render flag; the returned positions are
    // those of closed blocks.
    val closedThinkBlockPositions = trackThinkBlocks(nodes, lastText)

    clearClosedThinkBlocks(nodes, closedThinkBlockPositions)
    // Closed think blocks whose content was emptied are not shown.
    if (closedThinkBlockPositions.isNotEmpty()) {
      nodes = nodes.filterNot { node -> node is ThinkBlock && node.literal.isEmpty() }
    }

    // An append means the new text starts with the old and the node count did not drop; final
    // renders never count as appends.
    val isAppend = !lastText && textToRender.startsWith(currentText) && nodes.size >= currentNodes.size
    val refreshStreamingItems = endsWithCustomRegion(nodes)
    // When the gradient item is no longer the last node, it is rebound on a later loop pass, and
    // only if it still exists, so its gradient is removed.
    if (streamingPosition != RecyclerView.NO_POSITION && streamingPosition != nodes.size - 1) {
      val stalePosition = streamingPosition
      streamingPosition = RecyclerView.NO_POSITION
      post {
        if (stalePosition < submitAwareAdapter.itemCount) {
          submitAwareAdapter.notifyItemChanged(stalePosition)
        }
      }
    }

    // Runs in the commit callback passed to submitList, after the new list is in place.
    fun onListSubmitted() {
      if (refreshStreamingItems) notifyStreamingItems()
      if (scrollToBottom) scheduleAutoScroll()
    }

    // Keeps existing node objects for all but the last shown index, which is replaced, and appends
    // any new nodes. With 3 items shown and 5 new nodes, items 0 and 1 stay, 2 is replaced by
    // nodes[2], and 3 and 4 are added.
    if (isAppend && currentNodes.isNotEmpty()) {
      // Keep the items already shown and only replace the tail.
      val mergedNodes = submitAwareAdapter.currentList.toMutableList()
      val size = mergedNodes.size
      if (size == 0) {
        submitAwareAdapter.submitList(nodes) { onListSubmitted() }
      } else if (nodes.size < size) {
        submitAwareAdapter.submitList(nodes) { onListSubmitted() }
      } else {
        mergedNodes[size - 1] = nodes[size - 1]
        if (nodes.size != size) {
          mergedNodes.addAll(nodes.subList(size, nodes.size))
        }
        submitAwareAdapter.submitList(mergedNodes) { onListSubmitted() }
      }
    } else {
      submitAwareAdapter.submitList(nodes) { onListSubmitted() }
    }
    // Recorded after submission so the next call compares against this render.
    currentNodes = nodes
    currentText = textToRender
  }

  /**
   * Collects link regions whose payload parses, one request per cache key in first-seen order. It
   * then forgets loading keys that are no longer present and starts a resolve for each remaining
   * request.
   */
  private fun processSpecialLinks(nodes: List<Node>) {
    val uniqueRequests = LinkedHashMap<String, LinkParseRequest>()
    for (node in nodes) {
      val block = node as? CustomRegionBlock
      if (block == null || block.capability != CustomCapability.LINK.capability) continue
      val payload = SpecialLinkPayload.parse(block.literal) ?: continue
      uniqueRequests[payload.request.cacheKey] = payload.request
    }
    loadingLinks.retainAll(uniqueRequests.keys)
    for (request in uniqueRequests.values) {
      val cachedStatus = linkParser.getCachedResult(request)?.status
      // Skip links that are already loading or already have a final result.
      if (cachedStatus == LinkParseStatus.LOADING && loadingLinks.contains(request.cacheKey) ||
        cachedStatus != null && cachedStatus != LinkParseStatus.LOADING
      ) {
        continue
      }
      // The callback stops tracking the key and rebinds its items when the result arrives.
      val result = linkParser.resolve(request) {
        loadingLinks.remove(request.cacheKey)
        refreshSpecialLinkItems(request.cacheKey)
      }
      // A result that is already final needs no tracking; only LOADING and IDLE are kept as in
      // flight.
      if (result.status != LinkParseStatus.LOADING && result.status != LinkParseStatus.IDLE) {
        loadingLinks.remove(request.cacheKey)
        continue
      }
      loadingLinks.add(request.cacheKey)
    }
  }

  /**
   * Rebinds every item in currentNodes whose link payload has this cache key; in chat mode it then
   * requests an auto-scroll.
   */
  private fun refreshSpecialLinkItems(cacheKey: String) {
    val submitAwareAdapter = adapter as? MarkwonAdapterImpl ?: return
    val positions = currentNodes.mapIndexedNotNull { index, node ->
      val block = node as? CustomRegionBlock
      if (block != null &&
        block.capability == CustomCapability.LINK.capability &&
        SpecialLinkPayload.parse(block.literal)?.request?.cacheKey == cacheKey
      ) {
        index
      } else {
        null
      }
    }
    if (positions.isEmpty()) return
    for (position in positions) {
      submitAwareAdapter.notifyItemChanged(position)
    }
    if (thinkBlockDisplayMode == ThinkBlockDisplayMode.CHAT) {
      scheduleAutoScroll()
    }
  }

  /**
   * Collects registered-capability regions, excluding think blocks; a region counts as closed when
   * its end fence is `:::`.
   */
  private fun notifyCustomRegions(nodes: List<Node>) {
    val regions = ArrayList<ExtractedCustomRegion>()
    for (node in nodes) {
      if (node is CustomRegionBlock && node !is ThinkBlock) {
        if (customRegionCapabilities.contains(node.capability)) {
          regions.add(
            ExtractedCustomRegion(
              node.capability,
              node.literal,
              node.startFence,
              node.endFence,
              node.endFence == ":::"
            )
          )
        }
      }
    }
    notifyCustomRegionsIfNeeded(regions)
  }

  /**
   * Reports only non-empty lists whose "capability#isClosed#content" signature changed, so the
   * listener hears of an empty list only from clearContent.
   */
  private fun notifyCustomRegionsIfNeeded(regions: List<ExtractedCustomRegion>) {
    if (!isHostAlive()) return
    if (regions.isEmpty()) return
    val listener = customRegionsListener ?: return
    val signature = regions.joinToString("|") { region ->
      "${region.capability}#${region.isClosed}#${region.content}"
    }
    if (signature == lastCustomSignature) return
    lastCustomSignature = signature
    listener(regions)
  }

  /**
   * Builds snapshots and sets each think node's blockId to its snapshot position. It updates the
   * generating flag, reports blocks and lifecycle events, and returns the positions of closed
   * blocks.
   */
  private fun trackThinkBlocks(nodes: List<Node>, isFinalRender: Boolean): Set<Int> {
    val snapshots = thinkBlockNodeTracker.buildSnapshots(nodes, isFinalRender)
    for (snapshot in snapshots) {
      snapshot.node.blockId = snapshot.position
    }
    val thinkBlocks = snapshots.map { snapshot ->
      ExtractedThinkBlock(
        snapshot.position,
        snapshot.content,
        "${snapshot.position}#${snapshot.isClosed}#${snapshot.content}",
        snapshot.isClosed
      )
    }
    thinkBlockGenerating = snapshots.any { !it.isClosed }
    val closedPositions = snapshots.filter { it.isClosed }.map { it.position }.toSet()
    notifyThinkBlocksIfNeeded(thinkBlocks)
    notifyThinkBlockLifecycle(previousThinkSnapshots, snapshots, thinkBlocks)
    previousThinkSnapshots = snapshots
    return closedPositions
  }

  /**
   * Unlike custom regions, an empty list is reported too when the signature changes.
   */
  private fun notifyThinkBlocksIfNeeded(thinkBlocks: List<ExtractedThinkBlock>) {
    if (!isHostAlive()) return
    val listener = thinkBlocksListener ?: return
    val signature = thinkBlocks.joinToString("|") { block -> block.previewSignature }
    if (signature == lastThinkSignature) return
    lastThinkSignature = signature
    listener(thinkBlocks)
  }

  /**
   * Each event's block is looked up by its snapshot position in the current list, with a fallback
   * built from the snapshot when that index does not exist.
   */
  private fun notifyThinkBlockLifecycle(
    previous: List<ThinkBlockNodeTracker.ThinkSnapshot>,
    current: List<ThinkBlockNodeTracker.ThinkSnapshot>,
    currentThinkBlocks: List<ExtractedThinkBlock>
  ) {
    if (!isHostAlive()) return
    val listener = thinkBlockLifecycleListener ?: return
    for (event in thinkBlockNodeTracker.diffEvents(previous, current)) {
      val type = when (event.type) {
        ThinkBlockNodeTracker.EventType.START -> ThinkBlockLifecycleType.START
        ThinkBlockNodeTracker.EventType.END -> ThinkBlockLifecycleType.END
      }
      val snapshot = event.snapshot
      val thinkBlock = currentThinkBlocks.getOrNull(snapshot.position)
        ?: ExtractedThinkBlock(
          snapshot.position,
          snapshot.content,
          "${snapshot.position}#${snapshot.isClosed}#${snapshot.content}",
          snapshot.isClosed
        )
      listener(ThinkBlockLifecycleEvent(type, thinkBlock))
    }
  }

  /**
   * Stops typing, resets render and listener state, and shows preview documents built from the
   * nodes. lastText stays true, so the next renderMarkdown runs even for unchanged text and is
   * treated as final.
   */
  fun setPreviewNodes(nodes: List<Node>) {
    typewriter.stop()
    lastText = true
    imageUrls.clear()
    streamingPosition = RecyclerView.NO_POSITION
    currentText = ""
    lastCustomSignature = ""
    lastThinkSignature = "__uninitialized__"
    previousThinkSnapshots = emptyList()
    loadingLinks.clear()
    val adapter = adapter as? MarkwonAdapterImpl ?: return
    currentNodes = toPreviewDocuments(nodes)
    adapter.submitList(currentNodes)
  }

  companion object {
    private const val THINK_BLOCK_OPEN = ":::think"

    /**
     * True when some `:::think` header is followed by a `:::` line. For example
     * ":::think\nhmm\n:::\n" is true and ":::think\nhmm" is false.
     */
    fun containsThinkBlock(text: String): Boolean {
      var searchFrom = 0
      while (searchFrom < text.length) {
        val openIdx = text.indexOf(THINK_BLOCK_OPEN, searchFrom).takeIf { it >= 0 } ?: return false
        val contentStart = thinkHeaderEnd(text, openIdx) ?: (openIdx + THINK_BLOCK_OPEN.length)
        if (findThinkBlockClose(text, contentStart) != null) return true
        searchFrom = contentStart
      }
      return false
    }

    /**
     * Finds the next `:::` fence line; returns its start and the index after that line.
     */
    private fun findThinkBlockClose(text: String, fromIndex: Int): Pair<Int, Int>? {
      var searchFrom = fromIndex
      while (searchFrom < text.length) {
        val newlineIdx = text.indexOf("\n:::", searchFrom)
        if (newlineIdx < 0) return null
        val fenceStart = newlineIdx + 1
        val fenceEnd = fenceLineEnd(text, fenceStart)
        if (fenceEnd != null) return fenceStart to fenceEnd
        searchFrom = newlineIdx + 4
      }
      return null
    }

    /**
     * The checks run in this order: a closed think block holding the cursor, a header at the
     * cursor, then a fence line after a newline. Every hit is a skip, and null means advance one
     * character.
     */
    fun findCursorStep(text: String, currentCursor: Int): ThinkCursorStep? {
      skipClosedThinkBlock(text, currentCursor)?.let { return ThinkCursorStep(it, true) }
      thinkHeaderEnd(text, currentCursor)?.let { return ThinkCursorStep(it, true) }
      skipFenceAfterNewline(text, currentCursor)?.let { return ThinkCursorStep(it, true) }
      return null
    }

    /**
     * Returns the index after a `:::` line that starts at [fenceStart], or null if there is none.
     */
    private fun fenceLineEnd(text: String, fenceStart: Int): Int? {
      if (!text.startsWith(":::", fenceStart)) return null
      var i = fenceStart + 3
      while (i < text.length && (text[i] == ' ' || text[i] == '\t')) {
        i++
      }
      if (i < text.length && text[i] != '\n' && text[i] != '\r') return null
      if (i < text.length && text[i] == '\r' && i + 1 < text.length && text[i + 1] == '\n') {
        i += 2
      } else if (i < text.length && text[i] == '\n') {
        i++
      }
      return i.coerceAtMost(text.length)
    }

    /**
     * When the cursor lies inside a closed think block, returns the index after its closing fence.
     */
    private fun skipClosedThinkBlock(text: String, currentCursor: Int): Int? {
      var searchFrom = 0
      while (searchFrom < text.length) {
        val openIdx = text.indexOf(THINK_BLOCK_OPEN, searchFrom)
        if (openIdx < 0) return null
        searchFrom = thinkHeaderEnd(text, openIdx) ?: (openIdx + THINK_BLOCK_OPEN.length)
        val closeRange = findThinkBlockClose(text, searchFrom) ?: continue
        if (openIdx <= currentCursor && currentCursor < closeRange.second) {
          return closeRange.second
        }
        searchFrom = closeRange.second
      }
      return null
    }

    /**
     * When the cursor is on a newline followed by a `:::` line that is not behind a closed
     * think block, returns the index after that line.
     */
    private fun skipFenceAfterNewline(text: String, currentCursor: Int): Int? {
      if (currentCursor < text.length && text[currentCursor] == '\n') {
        val openIdx = text.lastIndexOf(THINK_BLOCK_OPEN, currentCursor)
        if (openIdx < 0) return null
        val contentStart = thinkHeaderEnd(text, openIdx) ?: (openIdx + THINK_BLOCK_OPEN.length)
        val closeRange = findThinkBlockClose(text, contentStart)
        if (closeRange != null && closeRange.first < currentCursor) return null
        return fenceLineEnd(text, currentCursor + 1)
      }
      return null
    }

    /**
     * Returns the index after a `:::think` header (and its line break) starting at [start].
     */
    private fun thinkHeaderEnd(text: String, start: Int): Int? {
      if (!text.startsWith(THINK_BLOCK_OPEN, start)) return null
      var end = start + 8
      if (end < text.length && text[end] == '\r' && start + 9 < text.length && text[start + 9] == '\n') {
        end = start + 10
      } else if (end < text.length && text[end] == '\n') {
        end = start + 9
      }
      return end.coerceAtMost(text.length)
    }

    /**
     * Companion-level step result that nextCursorStep copies into CursorStep.
     */
    data class ThinkCursorStep(
      val cursor: Int,
      val skippedFence: Boolean
    )
  }
}
