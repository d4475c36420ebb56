// The events that the app sends to each page; each goes to the console, which the app logs.
['onReady', 'onShow', 'onHide', 'onResume', 'onPause', 'onStop', 'onDestroy'].forEach(function (name) {
  window[name] = function () { console.log(document.title + ' ' + name); };
});
