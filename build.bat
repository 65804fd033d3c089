copy /Y login.js script.js
exit
