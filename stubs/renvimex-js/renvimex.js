/*
 * Stand-in for renvimex.js, the runtime module of the device's script server (the resource
 * org/renvimex/datamodule/renvimex.js that RenvimexJS puts after the project's header), which
 * can't be had. It has the members the generated script.js and the script editor's function
 * catalogue call. None talks to a device: each logs what the device would do and hands its
 * callback status false (nothing read or written). myscadaproject/pom.xml builds it into the module.
 */
__renviMexDebugUserFiles="";
__renviMexDebugIncludes="";
__renviMexDebugOutput="";

var fs = require('fs');
var path = require('path');

function log(text) {
    console.log('[renvimex] ' + text);
}

// logs the call and answers its callback (the last argument, if it is a function) with false
function device(name, what) {
    return function () {
        var args = Array.prototype.slice.call(arguments);
        var cb = (args.length > 0 && typeof args[args.length - 1] === 'function') ? args.pop() : null;
        log(name + '(' + args.map(function (a) { return JSON.stringify(a); }).join(', ') + '): the device would ' + what);
        if (cb) {
            setImmediate(function () { cb(false, null); });
        }
    };
}

function userData(file) {
    fs.mkdirSync(__renviMexDebugOutput, {recursive: true});
    return path.join(__renviMexDebugOutput, file || '');
}

// the variables tables: "no'table'connection'name|tag@conn|index|type;..." joined by "^"
exports.initTable = function () {
    (__tables || '').split('^').forEach(function (t) {
        var p = t.split("'");
        if (p.length < 4) return;
        var table = global[p[1]] = {};
        p[3].split(';').forEach(function (r) {
            var f = r.split('|');
            table[f[0]] = {value: null, status: false, tag: f[1], type: f[3], values: []};
        });
        log('table ' + p[1] + ' (' + p[2] + '): ' + Object.keys(table).join(', '));
    });
};

exports.run = function () {
    log('project ' + __projectID + ' runs; device ports ' + __renviMexConfig.read_tPort + '..' + __renviMexConfig.modemCmdPort + ' are not reached here');
};

exports.logFile = function (text) {
    log('log: ' + text);
    fs.appendFileSync(userData('log.txt'), new Date().toISOString() + ' ' + text + '\n');
};
exports.logFileClear = function () {
    log('log cleared');
    fs.writeFileSync(userData('log.txt'), '');
};
exports.getFilePathUserData = userData;
exports.getFilename = userData;
exports.getFilePathUserFiles = function (file) { return path.join(__renviMexDebugUserFiles, file); };
exports.getFilePathIncludes = function (file) { return path.join(__renviMexDebugIncludes, file); };
exports.requireIncludes = function (file) { return require(path.join(__renviMexDebugIncludes, file)); };
exports.deleteUserData = function () {
    log('user data deleted');
    fs.readdirSync(userData()).forEach(function (f) { fs.unlinkSync(userData(f)); });
};
exports.usedSpaceUserDataFolder = function () {
    return fs.readdirSync(userData()).reduce(function (s, f) { return s + fs.statSync(userData(f)).size; }, 0);
};
exports.freeSpaceUserDataFolder = function () { var s = fs.statfsSync(userData()); return s.bavail * s.bsize; };
exports.getStringFromArray = function (values) { return (values || []).join(','); };
exports.createReportSync = function (template) {
    log('createReportSync(' + template + '): the device would load the report template');
    return {template: template};
};

[['sendSMS', 'send the SMS through its modem'],
 ['sendMail', 'send the mail'],
 ['sendMailJson', 'send the mail'],
 ['generateReport', 'write the report'],
 ['readTable', 'read the table\'s tags from the PLC'],
 ['writeTag', 'write the tag to the PLC'],
 ['writeTable', 'write the table\'s tags to the PLC'],
 ['readActiveAlarms', 'read the active alarms'],
 ['readAlarmsStatus', 'read the alarm counts'],
 ['readActiveAlarmsForReports', 'read the active alarms'],
 ['insertDlg', 'insert the values into the datalog'],
 ['histoDlg', 'read the datalog history'],
 ['histoDlgCSV', 'write the datalog history to a CSV file'],
 ['histoDlgAppendCSV', 'append the datalog history to a CSV file'],
 ['histoDlgTags', 'read the history of the tags'],
 ['histoDlgTagsCSV', 'write the history of the tags to a CSV file'],
 ['histoDlgTagsAppendCSV', 'append the history of the tags to a CSV file'],
 ['histoDlgCreatePicture', 'draw the datalog history into a picture'],
 ['histoDlgCreatePictureForPens', 'draw the pens of the datalog into a picture'],
 ['histoDlgCreatePictureForPensWithNames', 'draw the pens of the datalog into a picture'],
 ['histoDlgForReport', 'read the datalog history for a report'],
 ['histoAlarms', 'read the alarm history'],
 ['histoAlarmsCSV', 'write the alarm history to a CSV file'],
 ['histoAlarmsAppendCSV', 'append the alarm history to a CSV file'],
 ['histoAlarmsForReport', 'read the alarm history for a report'],
 ['histoAlarmsOccurenceForReport', 'count the alarm occurrences for a report']
].forEach(function (m) { exports[m[0]] = device(m[0], m[1]); });
