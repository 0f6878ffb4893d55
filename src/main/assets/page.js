// Fills the page's marked elements with the values PrivacyActivity passes in.
function w(c,v){var e=document.getElementsByClassName(c);for(var i=0;i<e.length;i++)e[i].textContent=v}
function setOSVersion(v){w('os',v)}
function setAppVersion(v){w('ver',v)}
function setPhoneModel(v){w('model',v)}
function setPhoneBrand(v){w('brand',v)}
function setSDKVersion(v){w('sdk',v)}
function setCompany(v){w('company',v)}
function textModify(v){w('app',v)}
function setVipContent(v){w('vip',v)}
function setNotice(v){w('notice',v)}
function setQQ(v){w('qq',v)}
