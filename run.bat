client script.js
exit
