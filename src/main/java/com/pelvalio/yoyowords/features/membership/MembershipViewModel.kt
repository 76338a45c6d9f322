/*
 * Drives a membership purchase screen. load() fetches plans, trial status and pending-order
 * reconciliation in parallel, and subscribe() creates a WeChat order and hands its pay parameters
 * to launchPay. Pay callbacks from payResults, collected from construction on, move the purchase
 * from AwaitingPay to Polling, where the order status is rechecked until it is settled or times
 * out. pendingOrderId links subscribe to the callback, and callbacks count only while the state is
 * AwaitingPay.
 */
package com.pelvalio.yoyowords.features.membership

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.MembershipPlan
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.models.WechatPayParamsDto
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.MembershipRepository
import com.pelvalio.yoyowords.data.repositories.ProfileRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MembershipViewModel(
  private val repository: MembershipRepository,
  private val profileRepository: ProfileRepository,
  private val launchPay: (WechatPayParamsDto) -> Boolean = { params -> WechatPayLauncher.launch(params) },
  private val payResults: Flow<Int> = WechatPayLauncher.payResult,
) : ViewModel() {
  private val _state = MutableStateFlow<MembershipUiState>(MembershipUiState.Idle)
  val state: StateFlow<MembershipUiState> = _state.asStateFlow()
  private val _plans = MutableStateFlow<List<MembershipPlan>>(emptyList())
  val plans: StateFlow<List<MembershipPlan>> = _plans.asStateFlow()
  private val _selectedPlanId = MutableStateFlow<String?>(null)
  val selectedPlanId: StateFlow<String?> = _selectedPlanId.asStateFlow()
  private val _trialStatus = MutableStateFlow<TrialStatus?>(null)
  val trialStatus: StateFlow<TrialStatus?> = _trialStatus.asStateFlow()
  private val _isPremium = MutableStateFlow(false)
  val isPremium: StateFlow<Boolean> = _isPremium.asStateFlow()
  private val _message = MutableStateFlow<String?>(null)
  val message: StateFlow<String?> = _message.asStateFlow()
  private val _purchaseState = MutableStateFlow<PurchaseState>(PurchaseState.Idle)
  val purchaseState: StateFlow<PurchaseState> = _purchaseState.asStateFlow()
  private val _purchaseEnabled = MutableStateFlow(false)
  val purchaseEnabled: StateFlow<Boolean> = _purchaseEnabled.asStateFlow()
  // Written in the subscribe coroutine and read by onPayResult. It is never cleared, so the
  // AwaitingPay check is what filters stale callbacks.
  @Volatile private var pendingOrderId: String? = null

  init {
    // Runs for the life of viewModelScope. Callbacks that arrive before any order exist are
    // dropped because pendingOrderId is null.
    viewModelScope.launch {
      payResults.collect { onPayResult(it) }
    }
  }

  fun load() {
    _state.value = MembershipUiState.Loading
    viewModelScope.launch {
      // Trial and reconcile errors become null, so they never fail the screen. Both are still
      // awaited and applied even when fetching the plans fails.
      val trialDeferred = async { runCatching { profileRepository.fetchTrialStatus() }.getOrNull() }
      val reconcileDeferred = async { runCatching { repository.reconcilePendingOrders() }.getOrNull() }
      try {
        val bundle = repository.fetchPlans()
        _plans.value = bundle.plans
        _purchaseEnabled.value = bundle.purchaseEnabled
        // Keeps the user's earlier choice across reloads; only an empty selection takes
        // defaultPlanId.
        if (_selectedPlanId.value == null) _selectedPlanId.value = bundle.defaultPlanId
        _state.value = MembershipUiState.Loaded
      } catch (e: ApiException) {
        _state.value = MembershipUiState.Failed(e.message)
      } catch (e: Exception) {
        _state.value = MembershipUiState.Failed(e.message ?: "加载失败")
      }
      val trial = trialDeferred.await()
      _trialStatus.value = trial
      val reconcile = reconcileDeferred.await()
      // A settledCount above 0 means an earlier pending order completed, so it is shown as a
      // success.
      if (reconcile != null && reconcile.settledCount > 0) _purchaseState.value = PurchaseState.Success
      // True if either source reports premium; two nulls give false.
      _isPremium.value = (trial?.isPremium == true) || (reconcile?.isPremium == true)
    }
  }

  fun select(planId: String) { _selectedPlanId.value = planId }
  // Null when nothing is selected or the selected id is not among the current plans.
  fun selectedPlan(): MembershipPlan? = _plans.value.firstOrNull { it.id == _selectedPlanId.value }
  fun bottomSummary(): String {
    val plan = selectedPlan() ?: return "请选择订阅方案"
    return "已选: ${plan.name} · ${plan.displayPrice}"
  }

  fun subscribe() {
    val plan = selectedPlan() ?: return
    if (_isPremium.value) { _message.value = "你已是会员，无需重复购买"; return }
    // Blocks double taps while an order is being created or polled. AwaitingPay and Failed still
    // allow a new order.
    if (_purchaseState.value == PurchaseState.Creating || _purchaseState.value == PurchaseState.Polling) return
    _purchaseState.value = PurchaseState.Creating
    viewModelScope.launch {
      try {
        val dto = repository.createWechatOrder(plan.id)
        val wechat = dto.wechat
        // Leaves without setting pendingOrderId, so no later callback can act on this attempt.
        if (wechat == null) { _purchaseState.value = PurchaseState.Failed("下单失败，请重试"); return@launch }
        pendingOrderId = dto.orderId
        val launched = launchPay(wechat)
        // A false return from launchPay is reported as WeChat not being installed.
        _purchaseState.value = if (launched) PurchaseState.AwaitingPay else PurchaseState.Failed("未检测到微信，请确认已安装")
      } catch (e: ApiException) {
        // The server says the user is already premium, so the local flag is synced instead of
        // showing an error.
        if (e.code == "MEMBERSHIP_ALREADY_PREMIUM") {
          _isPremium.value = true; _purchaseState.value = PurchaseState.Idle; _message.value = "你已是会员，无需重复购买"
        } else { _purchaseState.value = PurchaseState.Failed(e.message) }
      } catch (e: Exception) { _purchaseState.value = PurchaseState.Failed(e.message ?: "下单失败") }
    }
  }

  // errCode: 0 = paid, -2 = cancelled by the user, anything else = failure
  private fun onPayResult(errCode: Int) {
    val orderId = pendingOrderId ?: return
    if (_purchaseState.value != PurchaseState.AwaitingPay) return
    when (errCode) {
      0 -> { _purchaseState.value = PurchaseState.Polling; viewModelScope.launch { pollOrderUntilPaid(orderId) } }
      -2 -> _purchaseState.value = PurchaseState.Failed("支付已取消")
      else -> _purchaseState.value = PurchaseState.Failed("支付失败（$errCode）")
    }
  }

  // Network errors yield null and, like unknown statuses, fall through to another try. With the
  // default of 10 attempts and a 1500 ms wait after each, it gives up after about 15 seconds.
  internal suspend fun pollOrderUntilPaid(orderId: String, maxAttempts: Int = 10) {
    repeat(maxAttempts) {
      val status = runCatching { repository.getOrderStatus(orderId) }.getOrNull()
      when (status) {
        "paid" -> { _purchaseState.value = PurchaseState.Success; return }
        "closed", "refunded", "failed" -> { _purchaseState.value = PurchaseState.Failed("支付未完成"); return }
      }
      delay(1500)
    }
    // Reached only when no attempt returned a final status.
    _purchaseState.value = PurchaseState.Failed("支付确认超时，若已扣款请稍后在「我的」查看")
  }

  fun consumeMessage() { _message.value = null }

  internal fun selectForTest(planId: String) { select(planId) }
}
