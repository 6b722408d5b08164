<!DOCTYPE html>
<!-- The trade-detail pages of the app's own data (transDetail.html, eTransDetail.html,
     xjbTransDetail.html: stub.bank.AppHandlers fills in the title and trade types of each). It
     asks the journal query (PECPCOLQ, PAYRCVFLAG 0) for the CSTNO the app hands it, newest first. -->
<html>
<head>
<meta charset="UTF-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>%TITLE%</title>
<style>
table { width: 100%; border-collapse: collapse; }
td { padding: 6px; border-bottom: 1px solid #cccccc; color: #000000; }
</style>
</head>
<body>
<h3>%TITLE%</h3>
<p id="sum"></p>
<table id="trades"></table>
<script>
var TRANTYPE = '%TRANTYPE%';
var NAMES = {order: '订单支付', taxi: '打车支付', ctoc: '转账', eaccin: '电子账户充值', eaccout: '电子账户转出',
    xjbin: '薪金煲转入', xjbout: '薪金煲转出'};
// The client answers through CBUI.Bridge.sendMessage('<json>'): {responseId, result, data}.
var CBUI = {Bridge: {seq: 0, pending: {}, sendMessage: function (text) {
    var msg = JSON.parse(text);
    var done = CBUI.Bridge.pending[msg.responseId];
    delete CBUI.Bridge.pending[msg.responseId];
    if (done) {
        done(msg);
    }
}}};

function call(url, data, done) {
    var id = 'r' + (++CBUI.Bridge.seq);
    CBUI.Bridge.pending[id] = done;
    WebViewJavascriptBridge.sendMessage(JSON.stringify({requestId: id, url: url, data: data}));
}

function show(reply) {
    var table = document.getElementById('trades');
    if (reply.RETCODE !== 'AAAAAAA') {
        document.getElementById('sum').textContent = reply.RETMSG;
        return;
    }
    document.getElementById('sum').textContent = '共' + reply.TOTALNM + '笔，合计' + reply.SUMAMT + '元';
    reply.OrderTranDetList.forEach(function (t) {
        var row = table.insertRow(-1);
        [t.TRANDATE, NAMES[t.TRANTYPE] || t.TRANTYPE, t.TRANAMT + '元'].forEach(function (text) {
            row.insertCell(-1).textContent = text;
        });
    });
}

// ready ends the client's wait for the page; it is sent once the page has loaded.
window.addEventListener('load', function () {
    setTimeout(function () { call('client://x/browser.do?act=ready', {}, function () {
        call('client://x/browser.do?act=init', {}, function (msg) {
            call('commBfLgRequest.do?serviceId=PECPCOLQ', {CSTNO: msg.data.data.CSTNO, PAYRCVFLAG: '0',
                TRANTYPE: TRANTYPE, STARTNM: '1', QUERYNM: '20'}, function (answer) {
                show(answer.data);
            });
        });
    }); }, 100);
});
</script>
</body>
</html>
